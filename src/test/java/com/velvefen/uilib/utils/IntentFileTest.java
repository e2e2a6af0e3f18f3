/*
 * Checks how YoFileOpen hands a file or URL to other apps, and how IntentUtils and UriUtils turn
 * an incoming intent into JSON and content URIs into paths. Opening a file is observed as a
 * chooser intent that wraps an ACTION_VIEW whose MIME type comes from the file name. Incoming
 * intents are checked directly through IntentUtils.toJson and also end to end through
 * UIWindowActivity's app-launch callback. DataProvider is a fake content provider, registered in
 * the test that needs it, so that a foreign content URI resolves to a _data path.
 */
package com.velvefen.uilib.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import com.velvefen.uilib.TestSupport;
import com.velvefen.uilib.UIApplication;
import com.velvefen.uilib.UIWindowActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class IntentFileTest {
    public static class DataProvider extends ContentProvider {
        public boolean onCreate() { return true; }
        public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
            MatrixCursor c = new MatrixCursor(new String[] {"_data"});
            c.addRow(new Object[] {"/sdcard/DCIM/" + u.getLastPathSegment()});
            return c;
        }
        public String getType(Uri u) { return null; }
        public Uri insert(Uri u, ContentValues v) { return null; }
        public int delete(Uri u, String s, String[] a) { return 0; }
        public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    /**
     * Opens a path under the activity's files dir, which is never created, and returns the
     * ACTION_VIEW intent inside the chooser that openFile started; fails the test if the next
     * started activity is not a chooser.
     */
    private static Intent viewerFor(Activity a, String name) {
        YoFileOpen.openFile(a, new File(a.getFilesDir(), name).getPath());
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    @Test
    public void openFileShowsAChooserForAFileProviderUriTypedByName() {
        UIWindowActivity a = TestSupport.openWindow();
        Intent view = viewerFor(a, "report.pdf");
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/pdf", view.getType());
        // The data is a content URI under the app's own authority rather than a file URI, and read
        // permission is granted so that the chosen viewer can open it.
        assertEquals(UriUtils.getContentAuthority(), view.getData().getAuthority());
        assertTrue((view.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        assertEquals("text/html", viewerFor(a, "page.html").getType());
        assertEquals("*/*", viewerFor(a, "notes.qqq").getType());
        // MediaStore cannot decode the missing image, so it falls through to the viewer.
        assertEquals("image/jpeg", viewerFor(a, "photo.png").getType());
    }

    @Test
    public void openFileByPathUsesTheApplicationContext() {
        UIApplication app = (UIApplication) RuntimeEnvironment.getApplication();
        // The path-only overload has no activity, so the chooser is started from the application
        // context and read off the application's shadow.
        YoFileOpen.openFile(new File(app.getFilesDir(), "a.txt").getPath());
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertNotNull(chooser);
        assertEquals("text/plain", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getType());
    }

    @Test
    public void openUrlViewsItAndCanPreviewGoesByExtension() {
        UIWindowActivity a = TestSupport.openWindow();
        YoFileOpen.openUrl(a, "https://example.com/x");
        // A URL is started directly as ACTION_VIEW with the URL as its data, with no chooser
        // around it.
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, i.getAction());
        assertEquals("https://example.com/x", i.getDataString());
        UIApplication app = (UIApplication) RuntimeEnvironment.getApplication();
        // canPreview takes a bare extension with no dot.
        assertTrue(app.canPreview("pdf"));
        assertFalse(app.canPreview("qqq"));
    }

    @Test
    public void mailtoLaunchReachesTheCallbackAsJson() {
        Intent i = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:a@b.c"))
                .putExtra(Intent.EXTRA_EMAIL, new String[] {"x@y.z"});
        ActivityController<UIWindowActivity> c = Robolectric.buildActivity(UIWindowActivity.class, i).create().start();
        TestSupport.Calls calls = new TestSupport.Calls();
        // The callback is set after create and start but before resume, and the main looper is
        // then idled, so the launch is reported during or after resume.
        c.get().setAppLaunchCallback(calls);
        c.resume();
        ShadowLooper.idleMainLooper();
        // Each EXTRA_EMAIL address becomes a mailto: URI listed before the intent's own data URI.
        assertEquals(Arrays.asList("onAppLaunch", Intent.ACTION_SENDTO,
                "{\"scheme\":\"mailto\",\"action\":\"android.intent.action.SENDTO\","
                        + "\"content\":[\"mailto:x@y.z\",\"mailto:a@b.c\"]}"), calls.last());
    }

    @Test
    public void sharedClipDataBecomesContentPaths() {
        // Registers DataProvider under authority t6.data so that the b.jpg item below resolves
        // through its _data column.
        Robolectric.setupContentProvider(DataProvider.class, "t6.data");
        ClipData cd = ClipData.newRawUri("", Uri.parse("file:///sdcard/a.txt"));
        cd.addItem(new ClipData.Item("text only"));
        cd.addItem(new ClipData.Item(Uri.parse("content://t6.data/img/b.jpg")));
        Uri other = Uri.parse("content://" + UriUtils.getContentAuthority() + "/root/c.txt");
        cd.addItem(new ClipData.Item(other));
        Intent i = new Intent(Intent.ACTION_SEND_MULTIPLE);
        i.setClipData(cd);
        // Expected content: the file URI gives its path, the text-only item gives nothing, the
        // t6.data URI gives DataProvider's _data path, and a URI under the app's own authority
        // stays a URI string; slashes appear as \/ because org.json escapes them.
        assertEquals("{\"action\":\"android.intent.action.SEND_MULTIPLE\",\"content\":"
                + "[\"\\/sdcard\\/a.txt\",\"\\/sdcard\\/DCIM\\/b.jpg\",\"" + other.toString().replace("/", "\\/")
                + "\"]}", IntentUtils.toJson(i));
        // A null intent gives an empty string, not null.
        assertEquals("", IntentUtils.toJson(null));
        assertEquals("/data/x", UriUtils.getPath(Uri.parse("file:///data/x")));
        // getPath strips only file URIs to their path; other URIs come back as their full string.
        assertEquals("http://h/p", UriUtils.getPath(Uri.parse("http://h/p")));
    }

    @Test
    public void onlyNonMainIntentsGetAJsonObject() {
        assertNull(IntentUtils.toJsonObject(null));
        // The test expects MAIN written in upper case to give null too, so the action comparison
        // is not case-sensitive.
        assertNull(IntentUtils.toJsonObject(new Intent("ANDROID.INTENT.ACTION.MAIN")));
        assertNotNull(IntentUtils.toJsonObject(new Intent(Intent.ACTION_VIEW)));
    }
}
