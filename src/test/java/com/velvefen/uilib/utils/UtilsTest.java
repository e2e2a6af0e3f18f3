/*
 * Checks smaller helpers: YoScreen and YoUtils density conversion, where YoSdCardUtils puts the
 * data folder, YoHandler's main-thread posting, YoAppBadger's broadcasts, FragmentPendingList's
 * deferred closing, YoApplicationContext's tracking of the main activity, and YoAssert. Some of
 * these hold static state for the whole process, such as the cached density and the registered
 * context, so the tests reset that state where a different display or context would otherwise
 * carry over between tests. runOffUiThread gives a deterministic way to call code from a thread
 * other than the main one.
 */
package com.velvefen.uilib.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Point;
import android.os.Environment;
import android.os.Looper;

import com.velvefen.uilib.UIFragment;
import com.velvefen.uilib.UIWindowActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * join makes the block finish, and its writes visible, before the test goes on.
     */
    private static void runOffUiThread(Runnable r) throws InterruptedException {
        Thread t = new Thread(r);
        t.start();
        t.join();
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void screenSizeIsInDpAndDensityConvertsBothWays() {
        // The density is cached for the process; this test's display differs from the others'.
        ReflectionHelpers.setStaticField(YoUtils.class, "mDensity", 0f);
        try {
            // 360x640dp at xxhdpi is 1080x1920 pixels, and the size comes back in dp.
            assertEquals(new Point(360, 640), YoScreen.getSize());
            assertFalse(YoScreen.getName().isEmpty());
            // xxhdpi has a density of 3, so 12 dp is 36 px and 36 px is 12 dp.
            assertEquals(36f, YoUtils.convertDpToPx(12f), 0);
            assertEquals(12f, YoUtils.convertPxToDp(36f), 0);
        } finally {
            // Reset again so that later tests compute the density for their own display.
            ReflectionHelpers.setStaticField(YoUtils.class, "mDensity", 0f);
        }
    }

    @Test
    public void dataFolderIsPublicByPackageWhenMountedElsePrivate() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File pub = Environment.getExternalStoragePublicDirectory(app.getPackageName());
        // When storage is mounted, the data folder is the public directory named after the
        // package, and getDataFolder also creates it.
        assertEquals(pub.getAbsolutePath(), YoSdCardUtils.getDataFolder());
        assertTrue(pub.isDirectory());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        // Once storage is removed, the folder falls back to the app's private "data" dir.
        assertEquals(app.getDir("data", 0).getAbsolutePath(), YoSdCardUtils.getDataFolder());
    }

    @Test
    public void handlerRunsPostsOnTheMainThreadAndDropsRemovedOnes() throws Exception {
        YoHandler h = new YoHandler();
        List<Thread> ran = new ArrayList<>();
        // Posted from a worker thread, the runnable must still run on the main looper's thread.
        runOffUiThread(() -> h.post(() -> ran.add(Thread.currentThread())));
        Runnable dropped = () -> ran.add(null);
        h.postDelayed(dropped, 1000);
        h.postDelayed(dropped, 2000);
        // One runnable posted twice with different delays: removeCallbacks drops both, so after
        // idling 3 seconds, past both delays, only the first post has run.
        h.removeCallbacks(dropped);
        // Nothing runs until the main looper is idled, not even the post with no delay.
        assertTrue(ran.isEmpty());
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertEquals(Arrays.asList(Looper.getMainLooper().getThread()), ran);
    }

    @Test
    public void badgeCountIsBroadcastToTheHomeLauncher() {
        // Sets up a home launcher package with a receiver for BADGE_COUNT_UPDATE, for the badger
        // to broadcast to.
        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        ComponentName home = new ComponentName("com.home", "com.home.Launcher");
        pm.addActivityIfNotPresent(home);
        IntentFilter homeFilter = new IntentFilter(Intent.ACTION_MAIN);
        homeFilter.addCategory(Intent.CATEGORY_HOME);
        homeFilter.addCategory(Intent.CATEGORY_DEFAULT);
        pm.addIntentFilterForActivity(home, homeFilter);
        ComponentName receiver = new ComponentName("com.home", "com.home.Badges");
        pm.addReceiverIfNotPresent(receiver);
        pm.addIntentFilterForReceiver(receiver, new IntentFilter("android.intent.action.BADGE_COUNT_UPDATE"));

        YoAppBadger.setBadgeCount(5);
        YoAppBadger.remove();
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        // remove is expected to broadcast a count of 0, so there are two broadcasts; the first
        // carries the count 5 and the app's package name.
        assertEquals(2, sent.size());
        assertEquals(5, sent.get(0).getIntExtra("badge_count", -1));
        assertEquals(app.getPackageName(), sent.get(0).getStringExtra("badge_count_package_name"));
        assertEquals(0, sent.get(1).getIntExtra("badge_count", -1));
    }

    @Test
    public void pendingListClosesRemovedFragmentsInOrderOnceReleased() {
        List<UIFragment> closed = new ArrayList<>();
        // Records the order in which fragments are closed instead of closing them.
        class Recorded extends UIFragment {
            @Override
            public boolean close() {
                closed.add(this);
                return true;
            }
        }
        UIFragment added = new Recorded(), first = new Recorded(), second = new Recorded();
        FragmentPendingList list = new FragmentPendingList();
        list.needPending(true);
        list.pushRemove(first);
        list.pushAdd(added);
        list.pushRemove(second);
        // While pending is on, pushes only queue up and execute throws.
        assertThrows(RuntimeException.class, list::execute);
        list.needPending(false);
        list.execute();
        // Once released, execute closes the removed fragments in push order, and the added one is
        // never closed.
        assertEquals(Arrays.asList(first, second), closed);
        // execute does not empty the list; only clear does.
        assertFalse(list.isEmpty());
        list.clear();
        assertTrue(list.isEmpty());
    }

    @Test
    public void windowRegistersAsMainActivityAndItsClassOutlivesIt() {
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Launching with the package's launcher intent makes the activity register itself as the
        // main activity.
        ActivityController<UIWindowActivity> c = Robolectric.buildActivity(UIWindowActivity.class, launcher).setup();
        assertSame(c.get(), YoApplicationContext.getMainActivity());
        c.pause().stop().destroy();
        assertNull(YoApplicationContext.getMainActivity());
        // Destroying the activity clears the instance, but its class stays recorded.
        assertEquals(UIWindowActivity.class, YoApplicationContext.getMainActivityClass());
        assertEquals("com.velvefen.app", YoApplicationContext.getAppName());
        YoApplicationContext.setContext(null);
        // With the context cleared, getAppName throws instead of returning null.
        assertThrows(RuntimeException.class, YoApplicationContext::getAppName);
    }

    @Test
    public void assertsFailOnFalseOrOffTheUiThread() throws Exception {
        // Robolectric runs the test on the main thread, so this check passes.
        YoAssert.assert_ui_thread();
        assertThrows(RuntimeException.class, () -> YoAssert.jassert(false));
        // An array slot carries the exception out of the lambda, because the worker thread cannot
        // throw it to the test.
        Throwable[] off = new Throwable[1];
        runOffUiThread(() -> {
            try {
                YoAssert.assert_ui_thread();
            } catch (RuntimeException e) {
                off[0] = e;
            }
        });
        assertNotNull(off[0]);
    }
}
