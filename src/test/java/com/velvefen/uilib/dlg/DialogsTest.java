/*
 * Tests the dialog and picker helpers: a date-time picker, a file picker with its camera and
 * storage permission paths, a permission gate that runs a callback, and a crop editor. The helpers
 * start other screens for results from the window. The tests read the started intent from the
 * window's shadow and build the started screen where it must act, as the permission and
 * file-picker screens must. Results are fed back with receiveResult or callOnActivityResult, after
 * which the helper reports through the TestSupport.Calls recorder. Permissions are granted or
 * denied on the shadow application, and a fresh window opens before each test.
 */
package com.velvefen.uilib.dlg;

import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import com.velvefen.uilib.TestSupport;
import com.velvefen.uilib.UIFragment;
import com.velvefen.uilib.UIWindowActivity;
import com.yalantis.ucrop.UCrop;
import com.yanzhenjie.permission.PermissionActivity;

import droidninja.filepicker.FilePickerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class DialogsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final TestSupport.Calls calls = new TestSupport.Calls();
    private UIWindowActivity win;

    @Before
    public void open() {
        win = TestSupport.openWindow();
    }

    private void grant(String... perms) {
        shadowOf(app).grantPermissions(perms);
    }

    /** The last Button in the tree: the dialogs' confirm button. */
    private static Button lastButton(View v) {
        // Searches depth-first, and a Button found in a later child replaces an earlier one, so
        // the result is the last Button in tree order, or null when there is none.
        Button found = v instanceof Button ? (Button) v : null;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            Button b = lastButton(((ViewGroup) v).getChildAt(i));
            if (b != null) found = b;
        }
        return found;
    }

    /** The permission screens (a rationale check, then the request): the user denies all. */
    private void denyAsked() {
        PermissionActivity screen;
        // Builds each started permission screen in turn until one has actually requested
        // permissions; any screen before it only checks the rationale.
        do {
            Intent asked = shadowOf(win).getNextStartedActivity();
            screen = Robolectric.buildActivity(PermissionActivity.class, asked).setup().get();
        } while (shadowOf(screen).getLastRequestedPermission() == null);
        String[] perms = shadowOf(screen).getLastRequestedPermission().requestedPermissions;
        int[] denied = new int[perms.length];
        // Every requested permission is answered as denied, with request code 0.
        Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
        screen.onRequestPermissionsResult(0, perms, denied);
    }

    private String[] lastFiles() {
        assertEquals("onFileSelected", calls.last().get(0));
        // The second recorded argument is the array of chosen paths.
        return (String[]) calls.last().get(1);
    }

    @Test
    public void dateTimePickerStartsAtPresetAndReportsOkInEpochSeconds() {
        UIFragment f = new UIFragment();
        // The picker is shown from a fragment, so one is put on screen in the window first.
        f.setView(new FrameLayout(win));
        win.showFragment(f, false);
        YoDateTimePicker picker = new YoDateTimePicker();
        picker.setCallback(calls);
        picker.setCurrentDateTime(1700000000);
        picker.show(f);

        lastButton(ShadowDialog.getLatestDialog().getWindow().getDecorView()).performClick();
        // The confirmed value is the preset in epoch seconds less 20, so 1700000000 comes back as
        // 1699999980.
        assertEquals(Arrays.asList("ok", 1700000000 - 20), calls.last());

        // A preset before the minimum moves up to the minimum's day.
        picker.setMinimumDateTime(1700000000 + 3 * 86400);
        picker.show(f);
        lastButton(ShadowDialog.getLatestDialog().getWindow().getDecorView()).performClick();
        // Here the result is the minimum less 20: 1700259200 gives 1700259180.
        assertEquals(Arrays.asList("ok", 1700000000 + 3 * 86400 - 20), calls.last());
    }

    @Test
    public void filePickerReturnsThePickedPaths() {
        grant(READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE, CAMERA);
        YoFilePicker picker = new YoFilePicker();
        picker.setCallback(calls);
        // Asks for a pick with the camera enabled and two paths already chosen.
        picker.doPickEx(null, true, new String[]{"/s/a.jpg", "/s/b.jpg"});

        IntentForResult req = shadowOf(win).getNextStartedActivityForResult();
        // 233 is the request code of the picker's launch; CAMERA is true because the camera
        // permission was granted.
        assertEquals(233, req.requestCode);
        assertTrue(req.intent.getBooleanExtra("CAMERA", false));
        Activity screen = Robolectric.buildActivity(FilePickerActivity.class, req.intent).setup().get();
        // Confirming on the picker screen without changing anything returns the paths given to
        // doPickEx, which the window routes back to the picker.
        lastButton(screen.getWindow().getDecorView()).performClick();
        shadowOf(win).receiveResult(req.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        assertArrayEquals(new String[]{"/s/a.jpg", "/s/b.jpg"}, lastFiles());
    }

    @Test
    public void pickerCancelGivesNullDocsArriveAndOtherCodesThrow() {
        grant(READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE, CAMERA);
        YoFilePicker picker = new YoFilePicker();
        picker.setCallback(calls);
        picker.doPick(null, false);
        IntentForResult req = shadowOf(win).getNextStartedActivityForResult();
        // doPick(null, false) asks for at most one file.
        assertEquals(1, req.intent.getIntExtra("MAX_COUNT", 0));
        shadowOf(win).receiveResult(req.intent, Activity.RESULT_CANCELED, null);
        // A cancelled pick still reports, with null in place of the paths.
        assertEquals(Arrays.asList("onFileSelected", null), calls.last());

        // This result, sent with code 234 and an empty intent, adds no report.
        shadowOf(win).callOnActivityResult(234, Activity.RESULT_OK, new Intent());
        assertEquals(1, calls.list.size());

        picker.doPick(null, false);
        ArrayList<String> docs = new ArrayList<>(Arrays.asList("/d/x.pdf"));
        // Documents come back under SELECTED_DOCS with code 234 and are reported like picked
        // files.
        shadowOf(win).callOnActivityResult(234, Activity.RESULT_OK, new Intent().putStringArrayListExtra("SELECTED_DOCS", docs));
        assertArrayEquals(new String[]{"/d/x.pdf"}, lastFiles());
        // A request code of 1 makes onActivityResult throw.
        assertThrows(RuntimeException.class, () -> picker.onActivityResult(1, Activity.RESULT_OK, null));
    }

    @Test
    public void cameraDeniedPicksWithoutCameraStorageDeniedShowsSettings() {
        grant(READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE);
        // Storage is granted but the camera is not, so a permission screen asks for the camera.
        new YoFilePicker().doPick(null, true);
        denyAsked();
        // The denied camera does not stop the pick: the picker still opens, with CAMERA false.
        assertFalse(shadowOf(win).getNextStartedActivityForResult().intent.getBooleanExtra("CAMERA", true));

        // Once storage is denied as well, denying the request starts some other screen for a
        // result instead of the picker, shows a dialog, and reports nothing.
        shadowOf(app).denyPermissions(READ_EXTERNAL_STORAGE);
        YoFilePicker picker = new YoFilePicker();
        picker.setCallback(calls);
        picker.doPick(null, true);
        denyAsked();
        assertNotEquals(233, shadowOf(win).getNextStartedActivityForResult().requestCode);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(calls.list.isEmpty());
    }

    @Test
    public void permissionRunsCallbackOnlyWhenStorageIsGranted() {
        boolean[] ran = {false};
        // With nothing granted, runCallback first asks for permissions; denying them skips the
        // callback and shows a dialog.
        YoPermission.runCallback(win, () -> ran[0] = true);
        denyAsked();
        assertFalse(ran[0]);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        grant(READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE);
        // With both storage permissions held, the callback runs at once, without any screen.
        YoPermission.runCallback(win, () -> ran[0] = true);
        assertTrue(ran[0]);
    }

    @Test
    public void imageEditorCropsToASquareAndReportsOutputNothingOnCancelNoFilesOnError() {
        YoImageEditor editor = new YoImageEditor();
        editor.setCallback(calls);
        // A 300 by 200 request still crops to a 1:1 aspect ratio, with the height limit set to
        // 200.
        editor.doPick("/s/in.jpg", 300, 200);
        IntentForResult req = shadowOf(win).getNextStartedActivityForResult();
        assertEquals(UCrop.REQUEST_CROP, req.requestCode);
        assertEquals(Uri.fromFile(new File("/s/in.jpg")), req.intent.getParcelableExtra(UCrop.EXTRA_INPUT_URI));
        assertEquals(1f, req.intent.getFloatExtra(UCrop.EXTRA_ASPECT_RATIO_X, 0), 0);
        assertEquals(1f, req.intent.getFloatExtra(UCrop.EXTRA_ASPECT_RATIO_Y, 0), 0);
        assertEquals(200, req.intent.getIntExtra(UCrop.EXTRA_MAX_SIZE_Y, 0));
        Uri out = req.intent.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
        // An OK result reports one path, the path of the output URI.
        shadowOf(win).receiveResult(req.intent, Activity.RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, out));
        assertArrayEquals(new String[]{out.getPath()}, lastFiles());

        editor.doPick("/s/in.jpg", 300, 300);
        shadowOf(win).receiveResult(req.intent, Activity.RESULT_CANCELED, null);
        // Cancelling reports nothing.
        assertEquals(1, calls.list.size());
        editor.doPick("/s/in.jpg", 300, 300);
        shadowOf(win).receiveResult(req.intent, UCrop.RESULT_ERROR, new Intent().putExtra(UCrop.EXTRA_ERROR, new Exception()));
        // A crop error reports an empty array, not null.
        assertArrayEquals(new String[0], lastFiles());
    }
}
