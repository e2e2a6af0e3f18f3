/*
 * Checks local notifications. YoNotification gathers title, text, progress, channel, delay and a
 * payload. show either posts the notification at once under the hash of its data id, or sets an
 * elapsed-realtime alarm that posts it when fired. YoNotificationManager reports to the callback
 * set in setUp. A tap that opens UIWindowActivity gives onReceiveNotification with id and payload,
 * and removal by code or by swiping gives onNotificationRemoved. Delete intents and alarms are
 * separate per id, so several notifications can wait and be removed independently.
 */
package com.velvefen.uilib.notification;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.velvefen.uilib.TestSupport;
import com.velvefen.uilib.UIWindowActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class NotificationsTest {
    private final Context app = RuntimeEnvironment.getApplication();
    private final TestSupport.Calls calls = new TestSupport.Calls();
    private ShadowNotificationManager nm;
    private ShadowAlarmManager alarms;

    @Before
    public void setUp() {
        // A fresh process: statics hold the system services of the app they met first.
        ReflectionHelpers.setStaticField(YoNotificationManager.class, "sNotificationManager", null);
        // The alarm singleton is given a new instance instead of null, so this test's alarms go
        // through an object made for it.
        ReflectionHelpers.setStaticField(YoAlarmManager.class, "sInstance", new YoAlarmManager());
        nm = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
        alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        // calls records each callback as a list of method name then arguments; every test asserts
        // on it.
        YoNotificationManager.setNotificationCallback(calls);
    }

    /**
     * The data id also picks the notification id, as every getNotification(id.hashCode()) lookup
     * shows.
     */
    private static YoNotification build(String id) {
        YoNotification n = new YoNotification();
        n.setDataId(id);
        n.setTitle("T");
        n.setText("X");
        return n;
    }

    @Test
    public void showPostsOnChannelAndTapOpensWindowWithPayload() throws Exception {
        YoNotification n = build("m1");
        n.setContentIntent("{\"a\":1}");
        // Progress is 40 of 100, not indeterminate, and EXTRA_PROGRESS reads back the 40.
        n.setProgress(100, 40, false);
        n.show();

        Notification p = nm.getNotification("m1".hashCode());
        assertEquals("T", p.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(40, p.extras.getInt(Notification.EXTRA_PROGRESS));
        assertEquals("velvefen", p.getChannelId());
        // The default channel is created with importance 3, the value of
        // NotificationManager.IMPORTANCE_DEFAULT.
        assertEquals(3, ((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotificationChannel("velvefen").getImportance());

        // Sending the content intent only records an activity start. Building UIWindowActivity
        // with that intent is what hands the id and payload to the callback.
        p.contentIntent.send();
        Intent tap = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Robolectric.buildActivity(UIWindowActivity.class, tap).setup();
        assertEquals(Arrays.asList("onReceiveNotification", "m1", "{\"a\":1}"), calls.last());
    }

    @Test
    public void delayedShowWaitsForTheAlarm() throws Exception {
        YoNotification n = build("d1");
        n.setDelay(5000);
        n.show();
        // With a delay set, nothing is posted until the alarm fires.
        assertNull(nm.getNotification("d1".hashCode()));

        ShadowAlarmManager.ScheduledAlarm a = alarms.getNextScheduledAlarm();
        // Elapsed realtime means a change of the wall clock does not move the alarm.
        assertEquals(AlarmManager.ELAPSED_REALTIME_WAKEUP, a.type);
        a.operation.send();
        // The alarm's broadcast is handled on the main looper, which must be idled before the
        // notification exists.
        ShadowLooper.idleMainLooper();
        assertEquals("X", nm.getNotification("d1".hashCode()).extras.getString(Notification.EXTRA_TEXT));
    }

    @Test
    public void removeCancelsAlarmAndNotificationAndReports() {
        build("r1").show();
        YoNotification later = build("r2");
        later.setDelay(60000);
        later.show();

        // r1 is already posted while r2 only waits on its alarm, so removal must cancel a
        // notification in one case and an alarm in the other.
        YoNotificationManager.removeNotification("r1");
        YoNotificationManager.removeNotification("r2");

        assertNull(nm.getNotification("r1".hashCode()));
        assertTrue(alarms.getScheduledAlarms().isEmpty());
        // Exactly two callbacks are recorded for the two removals, the later one for r2.
        assertEquals(Arrays.asList("onNotificationRemoved", "r2"), calls.last());
        assertEquals(2, calls.list.size());
    }

    @Test
    public void swipingAwayReportsRemoval() throws Exception {
        build("s1").show();
        // The delete intent is what the system sends when the user swipes the notification away.
        nm.getNotification("s1".hashCode()).deleteIntent.send();
        ShadowLooper.idleMainLooper();
        assertEquals(Arrays.asList(Arrays.<Object>asList("onNotificationRemoved", "s1")), calls.list);
    }

    @Test
    public void eachIdHasItsOwnDeleteAndAlarmIntents() throws Exception {
        build("x.1").show();
        build("x.2").show();
        // Deleting x.2 then x.1 must report those ids in that order, which holds only if each
        // delete intent carries its own id.
        nm.getNotification("x.2".hashCode()).deleteIntent.send();
        nm.getNotification("x.1".hashCode()).deleteIntent.send();
        for (String id : new String[]{"d.1", "d.2"}) {
            YoNotification n = build(id);
            n.setDelay(5000);
            n.show();
        }
        // Both alarms are fired. d.2 being posted, and d.1's delete reporting d.1, show each alarm
        // carried its own notification.
        for (ShadowAlarmManager.ScheduledAlarm a : alarms.getScheduledAlarms()) {
            a.operation.send();
        }
        ShadowLooper.idleMainLooper();
        assertNotNull(nm.getNotification("d.2".hashCode()));
        nm.getNotification("d.1".hashCode()).deleteIntent.send();
        ShadowLooper.idleMainLooper();

        assertEquals(Arrays.asList(Arrays.<Object>asList("onNotificationRemoved", "x.2"),
                Arrays.<Object>asList("onNotificationRemoved", "x.1"),
                Arrays.<Object>asList("onNotificationRemoved", "d.1")), calls.list);
    }

    @Test
    public void ownChannelIsCreatedOnceAndUsed() {
        YoNotification n = build("c1");
        n.setChannelId("mail", "Mail");
        // A second call with the same channel id but another name, from another notification,
        // leaves the channel as first created, named Mail.
        new YoNotification().setChannelId("mail", "Other");
        n.show();

        assertEquals("mail", nm.getNotification("c1".hashCode()).getChannelId());
        NotificationChannel channel = ((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotificationChannel("mail");
        assertEquals("Mail", channel.getName());
        assertEquals(NotificationManager.IMPORTANCE_DEFAULT, channel.getImportance());
    }

    @Test
    public void openingWithIdButNoPayloadGivesEmptyData() {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // A launch intent with kNotificationId but no payload still reports the id, with an empty
        // string as data.
        Robolectric.buildActivity(UIWindowActivity.class, launch.putExtra(YoNotification.kNotificationId, "x")).setup();
        assertEquals(Arrays.asList("onReceiveNotification", "x", ""), calls.last());
    }
}
