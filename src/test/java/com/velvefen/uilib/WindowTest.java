/*
 * Drives UIWindowActivity through Robolectric's ActivityController and checks what reaches native
 * code and app callbacks. It covers lifecycle events, notification extras, app-launch intents, the
 * hibernate guide notification, fragment popups and activity results routed by request code.
 * NativeCore.sLog is shared across tests, so windowLog reads only the window's entries from a
 * recorded start index.
 */
package com.velvefen.uilib;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.widget.FrameLayout;

import com.velvefen.corestub.NativeCore;
import com.velvefen.uilib.helper.YoActivityResultCallbackManager;
import com.velvefen.uilib.notification.YoNotificationManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileWriter;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WindowTest {
    /**
     * Builds the controller without running any lifecycle step, so each test picks its own steps;
     * setClass points the intent at UIWindowActivity in the test application.
     */
    private static ActivityController<UIWindowActivity> window(Intent intent) {
        return Robolectric.buildActivity(UIWindowActivity.class,
                intent.setClass(RuntimeEnvironment.getApplication(), UIWindowActivity.class));
    }

    /**
     * "UIWindowActivity." is 17 characters, so substring(17) turns
     * "UIWindowActivity.fireEventNative onCreate" into "fireEventNative onCreate"; entries for
     * other classes are dropped.
     */
    private static List<String> windowLog(int from) {
        List<String> out = new ArrayList<>();
        for (String s : NativeCore.sLog.subList(from, NativeCore.sLog.size())) {
            if (s.startsWith("UIWindowActivity.")) out.add(s.substring(17));
        }
        return out;
    }

    @Test
    public void lifecycleReachesNativeAndCreatesOnceWithIntentJson() {
        // Entries written by earlier tests are skipped by starting at the current log size.
        int from = NativeCore.sLog.size();
        ActivityController<UIWindowActivity> c = window(new Intent(Intent.ACTION_VIEW)).setup();
        // The window's content container has id 1 and must be a FrameLayout.
        assertTrue(c.get().findViewById(1) instanceof FrameLayout);
        assertEquals(Color.WHITE, c.get().getWindow().getStatusBarColor());
        // The expected log has createNative exactly once, with "{}", plus one onClose for the
        // pause-stop pair and a second onOpen on resume; restart must not create again.
        c.pause().stop().restart().start().resume();
        assertEquals(Arrays.asList("fireEventNative onCreate", "createNative {}", "fireEventNative onOpen",
                "fireEventNative onClose", "fireEventNative onOpen"), windowLog(from));
    }

    @Test
    public void notificationIntentsReachTheNotificationCallback() {
        TestSupport.Calls calls = new TestSupport.Calls();
        YoNotificationManager.setNotificationCallback(calls);
        // The n-id and n-uri extras become the callback's two arguments.
        Intent tapped = new Intent().putExtra("n-id", "m1").putExtra("n-uri", "mail/1");
        ActivityController<UIWindowActivity> c = window(tapped).setup();
        assertEquals(Arrays.asList("onReceiveNotification", "m1", "mail/1"), calls.last());
        c.newIntent(new Intent().putExtra("n-id", "m2"));
        // A missing n-uri arrives as an empty string, not null.
        assertEquals(Arrays.asList("onReceiveNotification", "m2", ""), calls.last());
        c.newIntent(new Intent());
        // An intent without n-id triggers no callback, so the count stays at 2.
        assertEquals(2, calls.list.size());
    }

    @Test
    public void appLaunchCallbackGetsNonMainActionsAfterStoragePermission() {
        TestSupport.Calls calls = new TestSupport.Calls();
        ActivityController<UIWindowActivity> c = window(new Intent(Intent.ACTION_VIEW));
        // The callback is set between create and start, since create() has already run onCreate;
        // the launch intent itself is never reported, as the empty list below shows.
        c.create().get().setAppLaunchCallback(calls);
        c.start().resume();
        ShadowLooper.idleMainLooper();
        assertTrue(calls.list.isEmpty());
        c.newIntent(new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:b@a.example")));
        // SENDTO arrives through newIntent and is reported even before any storage permission is
        // granted.
        assertEquals(Intent.ACTION_SENDTO, calls.last().get(1));
        shadowOf(c.get().getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // SEND is delivered only after both storage permissions are granted; MAIN is never
        // reported, which leaves exactly two calls.
        c.newIntent(new Intent(Intent.ACTION_SEND));
        c.newIntent(new Intent(Intent.ACTION_MAIN));
        // The third argument is the intent as JSON, carrying its action.
        assertEquals(Arrays.asList("onAppLaunch", Intent.ACTION_SEND, "{\"action\":\"android.intent.action.SEND\"}"), calls.last());
        assertEquals(2, calls.list.size());
    }

    @Test
    public void gapOverEightHoursWithinOneBootShowsTheHibernateGuide() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Clears the static cached NotificationManager so no value from an earlier test carries
        // over.
        ReflectionHelpers.setStaticField(YoNotificationManager.class, "sNotificationManager", null);
        // With 20 hours of uptime, a timestamp saved 9 hours ago falls inside the current boot,
        // and the 9 hour gap is over the 8 hour limit.
        ShadowSystemClock.advanceBy(Duration.ofHours(20));
        // h.json in the app's "data" dir holds a bare millisecond timestamp.
        try (FileWriter w = new FileWriter(new File(app.getDir("data", 0), "h.json"))) {
            w.write(String.valueOf(System.currentTimeMillis() - Duration.ofHours(9).toMillis()));
        }
        TestSupport.openWindow();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The guide is posted under the id "web".hashCode().
        assertNotNull(shadowOf(nm).getNotification("web".hashCode()));
        nm.cancelAll();
        TestSupport.openWindow();
        // Opening a window again right after posts nothing new.
        assertEquals(0, shadowOf(nm).size());
    }

    @Test
    public void popupShowsTheFragmentViewAndClosePopupDestroysIt() {
        UIWindowActivity a = TestSupport.openWindow();
        UIFragment f = new UIFragment();
        TestSupport.Calls calls = new TestSupport.Calls();
        f.setCallback(calls);
        View root = new View(a);
        f.setView(root);
        // Closing a fragment that was never shown must be tolerated.
        a.closePopup(f);
        a.popup(f);
        ShadowLooper.idleMainLooper();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(root.isAttachedToWindow());
        a.closePopup(f);
        ShadowLooper.idleMainLooper();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // The fragment callback gets a single onDestroy, even though closePopup was called twice.
        assertEquals(Arrays.asList((Object) "onDestroy"), calls.names());
    }

    @Test
    public void activityResultsGoToTheFirstCallbackRegisteredForTheCode() {
        UIWindowActivity a = TestSupport.openWindow();
        List<String> got = new ArrayList<>();
        IOnActivityResultCallback one = (req, res, data) -> got.add("one " + req);
        IOnActivityResultCallback two = (req, res, data) -> got.add("two " + req + " " + res);
        YoActivityResultCallbackManager m = a.getActivityResultCallbackManager();
        m.addOnActivityResultCallback(new int[] {5}, one);
        m.addOnActivityResultCallback(new int[] {5, 7}, two);
        // Registration order decides: code 5 goes to one because it was registered first, 7 to
        // two, 9 to one, and 8 to nobody.
        m.addOnActivityResultCallback(new int[] {9}, one);
        for (int code : new int[] {5, 7, 9, 8}) {
            Intent req = new Intent("r" + code);
            a.startActivityForResult(req, code);
            shadowOf(a).receiveResult(req, Activity.RESULT_OK, null);
        }
        // Once one is removed, code 5 falls to two, which sees RESULT_CANCELED as 0; RESULT_OK
        // shows up as -1 in "two 7 -1".
        m.removeOnActivityResultCallback(one);
        Intent req = new Intent("again");
        a.startActivityForResult(req, 5);
        shadowOf(a).receiveResult(req, Activity.RESULT_CANCELED, null);
        assertEquals(Arrays.asList("one 5", "two 7 -1", "one 9", "two 5 0"), got);
    }
}
