/*
 * Tests the file preview pieces: YoPreviewPanel fills its name and icon views for a path, using
 * the handling app's icon for a known type or a scaled-down decode for a photo. Its view button,
 * like YoPreview.showFile, starts a chooser around an intent whose type comes from the file's
 * extension. Only the photo test writes a file; the others type their files by name alone.
 */
package com.velvefen.uilib.controls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvefen.app.R;
import com.velvefen.uilib.TestSupport;
import com.velvefen.uilib.UIWindowActivity;
import com.velvefen.uilib.utils.YoBitmapFactory;
import com.velvefen.uilib.utils.YoPreview;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class PreviewTest {
    /**
     * Takes the next activity the window started, checks that it is a chooser, and returns the
     * intent wrapped inside it.
     */
    private static Intent viewed(UIWindowActivity a) {
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    @Test
    public void panelShowsTheHandlersIconAndNameAndOpensTheFile() throws Exception {
        UIWindowActivity a = TestSupport.openWindow();
        ComponentName viewer = new ComponentName("org.example.viewer", "org.example.viewer.Pdf");
        // Registers a fake viewer for application/pdf, so the package manager has a handler whose
        // icon the panel can show.
        shadowOf(a.getPackageManager()).addActivityIfNotPresent(viewer);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addDataType("application/pdf");
        shadowOf(a.getPackageManager()).addIntentFilterForActivity(viewer, filter);

        YoPreviewPanel panel = new YoPreviewPanel(a);
        // Nothing is written at this path, and the upper-case extension still resolves to
        // application/pdf.
        String path = new File(a.getFilesDir(), "Report.PDF").getPath();
        panel.showFile(path);

        assertEquals("Report.PDF", ((TextView) panel.findViewById(R.id.name)).getText().toString());
        assertNotNull(((ImageView) panel.findViewById(R.id.icon)).getDrawable());
        panel.findViewById(R.id.btn_view).performClick();
        assertEquals("application/pdf", viewed(a).getType());
    }

    @Test
    public void panelDecodesAPhotoAtAboutTheIconsSize() throws Exception {
        UIWindowActivity a = TestSupport.openWindow();
        File photo = new File(a.getFilesDir(), "IMG.JPG");
        // A 2000 by 1500 image, encoded and written as the photo's contents.
        Files.write(photo.toPath(), YoBitmapFactory.compress(Bitmap.createBitmap(2000, 1500, Bitmap.Config.ARGB_8888), 0, 90));
        YoPreviewPanel panel = new YoPreviewPanel(a);
        panel.showFile(photo.getPath());
        Bitmap icon = ((BitmapDrawable) ((ImageView) panel.findViewById(R.id.icon)).getDrawable()).getBitmap();
        // The decoded icon is 100 px high, far below the source's 1500.
        assertEquals(100, icon.getHeight());
    }

    @Test
    public void previewOpensTheFileByItsType() {
        UIWindowActivity a = TestSupport.openWindow();
        // The type comes from the .txt extension alone; no file is written.
        new YoPreview(a).showFile(new File(a.getFilesDir(), "notes.txt").getPath());
        assertEquals("text/plain", viewed(a).getType());
    }
}
