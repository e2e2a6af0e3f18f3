/*
 * Runs a task once storage permission is granted, asking for it first if needed. On denial it
 * opens the permission settings dialog instead, and the task never runs.
 */
package com.velvefen.uilib.dlg;

import android.app.Activity;
import android.support.annotation.NonNull;

import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Permission;
import com.yanzhenjie.permission.PermissionListener;

import java.util.List;

public class YoPermission {

    /**
     * Same request code as the file picker's permission request.
     */
    private static final int kRequestCode = 400;

    public static void runCallback(Activity ctx, Runnable r) {
        AndPermission.with(ctx)
                .requestCode(kRequestCode)
                .permission(Permission.STORAGE)
                .callback(new PermissionListener() {
                    @Override
                    public void onSucceed(int requestCode, @NonNull List<String> grantPermissions) {
                        // A null task is allowed and is simply skipped after the grant.
                        if (r != null) r.run();
                    }

                    @Override
                    public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
                        AndPermission.defaultSettingDialog(ctx, requestCode).show();
                    }
                })
                .start();
    }


}
