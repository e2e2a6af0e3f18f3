// Stand-in for the photo pick screen of the droidninja file picker, which no registry here serves.
// Lists the paths of the device's images (the already chosen ones first), lets the user tick up to
// the max count or take a new photo, and returns the paths in the extra SELECTED_PHOTOS.
package droidninja.filepicker;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.LinkedHashSet;

public class FilePickerActivity extends Activity {
    static final String EXTRA_MAX_COUNT = "MAX_COUNT";
    static final String EXTRA_SELECTED = "SELECTED_PHOTOS";
    static final String EXTRA_THEME = "THEME";
    static final String EXTRA_CAMERA = "CAMERA";
    private static final int kCameraRequest = 1;

    private final ArrayList<String> mPaths = new ArrayList<>();
    private ListView mList;
    private int mMax;
    private Uri mCameraUri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Intent in = getIntent();
        int theme = in.getIntExtra(EXTRA_THEME, 0);
        if (theme != 0) {
            setTheme(theme);
        }
        super.onCreate(savedInstanceState);
        mMax = in.getIntExtra(EXTRA_MAX_COUNT, 1);
        ArrayList<String> selected = in.getStringArrayListExtra(EXTRA_SELECTED);
        if (selected == null) {
            selected = new ArrayList<>();
        }

        LinkedHashSet<String> paths = new LinkedHashSet<>(selected);
        Cursor c = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null,
                MediaStore.Images.Media.DATE_ADDED + " DESC");
        if (c != null) {
            while (c.moveToNext()) {
                paths.add(c.getString(0));
            }
            c.close();
        }
        mPaths.addAll(paths);

        mList = new ListView(this);
        mList.setChoiceMode(mMax == 1 ? ListView.CHOICE_MODE_SINGLE : ListView.CHOICE_MODE_MULTIPLE);
        // Each row shows an image's path as text; the library's picker shows the images themselves
        // as a grid of thumbnails.
        mList.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, mPaths));
        for (int i = 0; i < mPaths.size() && mList.getCheckedItemCount() < mMax; i++) {
            mList.setItemChecked(i, selected.contains(mPaths.get(i)));
        }
        // A tick past the max count is taken back.
        mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mList.getCheckedItemCount() > mMax) {
                    mList.setItemChecked(position, false);
                }
            }
        });

        LinearLayout buttons = new LinearLayout(this);
        if (in.getBooleanExtra(EXTRA_CAMERA, false)) {
            Button camera = new Button(this);
            camera.setText("Camera");
            camera.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    takePhoto();
                }
            });
            buttons.addView(camera);
        }
        Button done = new Button(this);
        done.setText(android.R.string.ok);
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWith(checkedPaths());
            }
        });
        buttons.addView(done);

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(mList, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        root.addView(buttons);
        setContentView(root);
    }

    private ArrayList<String> checkedPaths() {
        ArrayList<String> result = new ArrayList<>();
        SparseBooleanArray checked = mList.getCheckedItemPositions();
        for (int i = 0; i < mPaths.size(); i++) {
            if (checked.get(i)) {
                result.add(mPaths.get(i));
            }
        }
        return result;
    }

    /** The camera writes into a new MediaStore entry, whose path is returned with the ticked ones. */
    private void takePhoto() {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        mCameraUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        if (mCameraUri != null) {
            startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                    .putExtra(MediaStore.EXTRA_OUTPUT, mCameraUri), kCameraRequest);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != kCameraRequest || mCameraUri == null) {
            return;
        }
        if (resultCode != RESULT_OK) {
            getContentResolver().delete(mCameraUri, null, null);
            return;
        }
        ArrayList<String> result = checkedPaths();
        Cursor c = getContentResolver().query(mCameraUri,
                new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        if (c != null) {
            if (c.moveToFirst()) {
                result.add(c.getString(0));
            }
            c.close();
        }
        // The new photo stays chosen; the earliest ticks give way past the max count.
        while (result.size() > mMax) {
            result.remove(0);
        }
        finishWith(result);
    }

    private void finishWith(ArrayList<String> paths) {
        setResult(RESULT_OK, new Intent().putStringArrayListExtra(EXTRA_SELECTED, paths));
        finish();
    }
}
