/*
 * Covers push handling built on the umeng message library. Initialising the framework reports the
 * saved device token and the ROM name to the callback. Messages broadcast to YoMeizuPushReceiver
 * are posted under the umeng tag with the hash of the message id, unless a local notification with
 * the same data id is already showing. Tapping either kind of notification opens UIWindowActivity
 * and forwards the custom payload as setNotification. The ROM name and the channel process are
 * derived from Build and the running process list.
 */
package com.velvefen.uilib.push;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Process;
import android.provider.Settings;

import com.umeng.message.NotificationClickActivity;
import com.umeng.message.entity.UMessage;
import com.velvefen.uilib.TestSupport;
import com.velvefen.uilib.UIWindowActivity;
import com.velvefen.uilib.notification.YoNotification;
import com.velvefen.uilib.push.platform.YoMeizuPushReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class PushTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final TestSupport.Calls calls = new TestSupport.Calls();
    private final ShadowNotificationManager nm =
            shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));

    /** The push service sends a message through the Meizu channel. */
    private void meizu(String id, String custom) {
        UMessage m = new UMessage();
        m.msg_id = id;
        m.custom = custom;
        // The message is packed into an intent addressed to the receiver, then the main looper is
        // idled so the broadcast is handled before returning.
        app.sendBroadcast(m.putInto(new Intent(app, YoMeizuPushReceiver.class)));
        ShadowLooper.idleMainLooper();
    }

    /**
     * Makes the ActivityManager shadow report only this pid, under the given name and importance.
     */
    private void process(String name, int importance) {
        ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo();
        info.pid = Process.myPid();
        info.processName = name;
        info.importance = importance;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(info));
    }

    @Test
    public void registrationTokenReachesTheCallbackWithTheRomName() throws Exception {
        YoPushNotification.setCallback(calls);
        YoPushNotification.initFramework();
        // Token registration finishes asynchronously; the loop waits up to 5 s, idling the main
        // looper so posted callbacks run.
        for (int i = 0; i < 500 && calls.list.isEmpty(); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        // The expected token is whatever the library saved, so the test never fixes its value.
        String token = app.getSharedPreferences("umeng_push", Context.MODE_PRIVATE).getString("device_token", null);
        // With no manufacturer set in the shadow, the ROM name is android.
        assertEquals(Arrays.asList("setToken", token, "android"), calls.last());
    }

    @Test
    public void remoteMessageIsShownUnlessRaisedLocallyAndItsTapReachesTheApp() throws Exception {
        YoPushNotification.setCallback(calls);
        process("com.velvefen.app", ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED);
        YoNotification local = new YoNotification();
        local.setDataId("inbox.42");
        local.show();
        // m1 targets inbox with uid 42, giving data id inbox.42, which matches the local
        // notification, so m1 is not posted. m2 with uid 7 has no local match and is posted.
        meizu("m1", "{\"to\":\"inbox\",\"uid\":42}");
        meizu("m2", "{\"to\":\"inbox\",\"uid\":7}");

        assertNull(nm.getNotification("umeng", "m1".hashCode()));
        assertTrue(YoPushNotification.existsRemoteNotification("inbox.7"));

        nm.getNotification("umeng", "m2".hashCode()).contentIntent.send();
        // The library's click activity takes the tap and starts UIWindowActivity; idling
        // afterwards lets the payload reach the callback.
        Robolectric.buildActivity(NotificationClickActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        assertEquals(UIWindowActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        ShadowLooper.idleMainLooper();
        assertTrue(calls.list.contains(Arrays.asList("setNotification", "{\"to\":\"inbox\",\"uid\":7}")));
    }

    @Test
    public void vendorChannelTapOpensTheAppAndForwardsCustom() {
        YoPushNotification.setCallback(calls);
        // The extra nests custom inside body, and only its value C is forwarded.
        Intent tap = new Intent(app, YoPushNotificationActivity.class).putExtra("body", "{\"body\":{\"custom\":\"C\"}}");
        Robolectric.buildActivity(YoPushNotificationActivity.class, tap).setup();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(UIWindowActivity.class.getName(), opened.getComponent().getClassName());
        // The activity starts in a new task, reset if needed, with no other flags.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED, opened.getFlags());
        ShadowLooper.idleMainLooper();
        assertTrue(calls.list.contains(Arrays.asList("setNotification", "C")));
    }

    @Test
    public void notificationSettingsAreReadAndOpened() {
        nm.setNotificationsEnabled(false);
        assertFalse(YoPushNotification.isNotificationEnabled());
        YoPushNotification.switchToNotificationSettings();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, opened.getAction());
        // The settings page opened is the details page for the app's own package.
        assertEquals("package:com.velvefen.app", opened.getDataString());
    }

    @Test
    public void romNameAndChannelProcess() {
        assertEquals("android", YoPushUtility.getRomName());
        // The manufacturer string is reported lower-cased as the ROM name.
        ShadowBuild.setManufacturer("Huawei");
        assertEquals("huawei", YoPushUtility.getRomName());

        assertFalse(YoPushUtility.isChannelProcess());
        // Without a process list the check is false; once this pid is listed with the :channel
        // suffix it is true.
        process("com.velvefen.app:channel", 100);
        assertTrue(YoPushUtility.isChannelProcess());
    }
}
