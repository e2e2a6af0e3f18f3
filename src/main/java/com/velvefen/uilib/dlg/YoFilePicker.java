/*
 * Lets the user choose photos after asking for storage and camera permission, then passes the
 * chosen paths to the stored callback. doPickEx requests the permissions, and the grant listener
 * calls __doPick. __doPick registers this object for result codes 233 and 234 and launches the
 * photo picker. onActivityResult unregisters, turns the returned list into a String array and
 * sends it with the event name onFileSelected. A result that is not OK or carries no data sends
 * null.
 */
package com.velvefen.uilib.dlg;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.support.annotation.NonNull;

import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Permission;
import com.yanzhenjie.permission.PermissionListener;
import com.velvefen.uilib.IOnActivityResultCallback;
import com.velvefen.uilib.UIFragment;
import com.velvefen.uilib.UIWindowActivity;
import com.velvefen.uilib.events.CppCommonCallback;
import com.velvefen.uilib.utils.YoApplicationContext;
import com.velvefen.uilib.utils.YoLog;

import droidninja.filepicker.FilePickerBuilder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class YoFilePicker implements IOnActivityResultCallback {
    private static final String TAG = "YoFilePicker";
    private CppCommonCallback mCallback;
    /**
     * This request code is used only for the permission request; picker results arrive on 233 and
     * 234.
     */
    private static final int kRequestCode = 400;

    public void doPick(UIFragment fragment, boolean bMulti) {
        doPickEx(fragment, bMulti, null);
    }

    public void doPickEx(UIFragment fragment, final boolean bMulti, final String[] filePaths) {
        final UIWindowActivity activity = (UIWindowActivity) YoApplicationContext.getMainActivity();
        // Without a main activity the call returns silently and the callback is never invoked.
        if (activity == null) {
            return;
        }

        AndPermission.with(activity)
                .requestCode(kRequestCode)
                .permission(Permission.STORAGE, Permission.CAMERA)
                .callback(new PermissionListener() {
                    @Override
                    public void onSucceed(int requestCode, @NonNull List<String> grantPermissions) {
                        __doPick(bMulti, filePaths, true);
                    }

                    @Override
                    public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
                        YoLog.e(TAG, "onFailed:" + deniedPermissions);
                        if (!deniedPermissions.contains(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                            // storage is granted, so pick without the camera
                            __doPick(bMulti, filePaths, false);
                        } else {
                            // When storage is denied, the settings dialog is shown and no file
                            // event is sent to the callback.
                            AndPermission.defaultSettingDialog(activity, requestCode).show();
                        }
                    }
                })
                .start();
    }

    private void __doPick(boolean bMulti, String[] filePaths, boolean bHasCamera) {
        ArrayList<String> selectedFiles = new ArrayList<>();
        // Given paths are passed to the picker as already selected; null means none.
        if (filePaths != null) {
            selectedFiles.addAll(Arrays.asList(filePaths));
        }
        // Multi-select allows at most 9 photos, otherwise 1.
        int nMaxPhoto = bMulti ? 9 : 1;

        final UIWindowActivity activity = (UIWindowActivity) YoApplicationContext.getMainActivity();
        // Registration happens before the picker starts, so its result reaches onActivityResult
        // here.
        if (activity != null) {
            // 233: photo picker, 234: document picker
            activity.getActivityResultCallbackManager()
                    .addOnActivityResultCallback(
                            new int[]{233, 234},
                            this);

            FilePickerBuilder.getInstance().setMaxCount(nMaxPhoto)
                    .setSelectedFiles(selectedFiles)
                    .setActivityTheme(com.velvefen.app.R.style.App3PTheme)
                    .enableCameraSupport(bHasCamera)
                    .pickPhoto(activity);
        }
    }

    public void setCallback(final CppCommonCallback cb) {
        mCallback = cb;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        ArrayList<String> files = null;
        switch (requestCode) {
            case 233:
                if (resultCode == Activity.RESULT_OK && data != null) {
                    files  = new ArrayList<>();
                    files.addAll(data.getStringArrayListExtra("SELECTED_PHOTOS"));
                }
                // Unregistering before reporting means a later pick must register again. files
                // stays null when the result was not OK or carried no data.
                __removeCallback(this);
                __onGot(files);
                break;
            case 234:
                if (resultCode == Activity.RESULT_OK && data != null) {
                    files  = new ArrayList<>();
                    files.addAll(data.getStringArrayListExtra("SELECTED_DOCS"));
                }
                __removeCallback(this);
                __onGot(files);
                break;
            default:
                YoLog.e(TAG, "no such request code:" + requestCode);
                // Any other code routed here throws, so only 233 and 234 should be registered for
                // this object.
                throw new RuntimeException("no such request code:" + requestCode);
        }
    }

    private void __removeCallback(IOnActivityResultCallback cb) {
        final UIWindowActivity activity = (UIWindowActivity) YoApplicationContext.getMainActivity();
        if (activity != null) {
            activity.getActivityResultCallbackManager()
                    .removeOnActivityResultCallback(this);
        }
    }

    private void __onGot(ArrayList<String> files) {
        if (mCallback != null) {
            String[] data = null;
            if (files != null) {
                // Sizing the array to the list makes toArray fill it in place; null files pass
                // through as a null argument.
                data = new String[files.size()];
                files.toArray(data);
            }
            mCallback.invoke("onFileSelected", data);
        }
    }
}
