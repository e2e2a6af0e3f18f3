// Stand-in for FilePickerBuilder of the droidninja file picker, which no registry here serves:
// gathers the pick settings and starts FilePickerActivity for a photo pick.
package droidninja.filepicker;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;

public class FilePickerBuilder {
    /** Request code of a photo pick; the result carries the paths in SELECTED_PHOTOS. */
    private static final int REQUEST_CODE_PHOTO = 233;

    private static final FilePickerBuilder sInstance = new FilePickerBuilder();

    private int mMaxCount = 9;
    private ArrayList<String> mSelected = new ArrayList<>();
    private int mTheme;
    private boolean mCamera = true;

    public static FilePickerBuilder getInstance() {
        return sInstance;
    }

    public FilePickerBuilder setMaxCount(int maxCount) {
        mMaxCount = maxCount;
        return this;
    }

    /** Paths shown as already chosen. */
    public FilePickerBuilder setSelectedFiles(ArrayList<String> paths) {
        mSelected = paths;
        return this;
    }

    public FilePickerBuilder setActivityTheme(int theme) {
        mTheme = theme;
        return this;
    }

    /** Offers taking a new photo with the camera. */
    public FilePickerBuilder enableCameraSupport(boolean enable) {
        mCamera = enable;
        return this;
    }

    public void pickPhoto(Activity activity) {
        Intent intent = new Intent(activity, FilePickerActivity.class)
                .putExtra(FilePickerActivity.EXTRA_MAX_COUNT, mMaxCount)
                .putStringArrayListExtra(FilePickerActivity.EXTRA_SELECTED, mSelected)
                .putExtra(FilePickerActivity.EXTRA_THEME, mTheme)
                .putExtra(FilePickerActivity.EXTRA_CAMERA, mCamera);
        activity.startActivityForResult(intent, REQUEST_CODE_PHOTO);
    }
}
