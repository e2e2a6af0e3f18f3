/*
 * Opens a square crop editor on an image file and reports the cropped file's path to the stored
 * callback. doPick registers this object for the crop request code, picks a destination file in
 * the cache directory and starts the editor. onActivityResult then unregisters and sends
 * onFileSelected, with a one-path array on success or an empty array on a crop error.
 */
package com.velvefen.uilib.dlg;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.facebook.proguard.annotations.DoNotStrip;
import com.yalantis.ucrop.UCrop;
import com.velvefen.uilib.IOnActivityResultCallback;
import com.velvefen.uilib.UIWindowActivity;
import com.velvefen.uilib.events.CppCommonCallback;
import com.velvefen.uilib.utils.YoApplicationContext;
import com.velvefen.uilib.utils.YoLog;

import java.io.File;
import java.util.ArrayList;

@DoNotStrip
public class YoImageEditor implements IOnActivityResultCallback {
    private static final String TAG = "YoImageEditor";
    private static final int kRequestCode[] = {UCrop.REQUEST_CROP};

    private CppCommonCallback mCallback;
    private Uri mDestinationUri;

    @DoNotStrip
    public void doPick(String sourcePath, int width, int height) {
        // The main activity must be non-null here, since it is used without a check.
        final UIWindowActivity activity = (UIWindowActivity) YoApplicationContext.getMainActivity();
        activity.getActivityResultCallbackManager()
                .addOnActivityResultCallback(kRequestCode, this);

        __generateDestUri();

        Uri sourceUri = Uri.fromFile(new File(sourcePath));

        // Output is capped at width by height pixels, and the crop box is fixed to a 1:1 ratio.
        UCrop.of(sourceUri, mDestinationUri)
                .withAspectRatio(1, 1)
                .withMaxResultSize(width, height)
                .start(activity);
    }

    private void __generateDestUri() {
        File cacheDir = YoApplicationContext.getContext().getCacheDir();
        String tmp_name = "img_";
        // The file name is fixed, so each crop writes over the previous result in the cache
        // directory.
        mDestinationUri = Uri.fromFile(new File(cacheDir.getAbsolutePath(), tmp_name));
    }

    public void setCallback(final CppCommonCallback cb) {
        mCallback = cb;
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
                data = new String[files.size()];
                files.toArray(data);
            }
            mCallback.invoke("onFileSelected", data);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == UCrop.REQUEST_CROP) {
            __removeCallback(this);

            ArrayList<String> files = new ArrayList<>();

            if (resultCode == Activity.RESULT_OK) {
                final Uri resultUri = UCrop.getOutput(data);
                files.add(resultUri.getPath());

                __onGot(files);
            } else if (resultCode == UCrop.RESULT_ERROR) {
                final Throwable cropError = UCrop.getError(data);
                YoLog.e(TAG, "Error:" + cropError);

                __onGot(files);
            }
        }
    }

}
