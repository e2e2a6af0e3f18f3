/*
 * Exercises periodic jobs and the connectivity receiver under Robolectric. YoJobManager keeps
 * callbacks by tag and schedules them through the evernote JobManager. A job is run by handing
 * PlatformJobService the parameters JobScheduler would, and every run writes the current time into
 * h.json. Opening a window reads that tick. A gap of more than eight hours within one boot posts a
 * guide notification, while a gap reaching back before boot only resets the tick. Static
 * singletons are cleared before each test, so every test starts like a new process.
 */
package com.velvefen.uilib.job;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.evernote.android.job.JobManager;
import com.evernote.android.job.v21.PlatformJobService;
import com.velvefen.uilib.TestSupport;
import com.velvefen.uilib.network.YoConnectionChangeReceiver;
import com.velvefen.uilib.notification.YoNotificationManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.lang.reflect.Constructor;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;

@RunWith(RobolectricTestRunner.class)
public class JobsTest {
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * The job code keeps its last run time here as decimal milliseconds; the tests both read and
     * overwrite this file directly.
     */
    private final File tick = new File(app.getDir("data", Context.MODE_PRIVATE), "h.json");

    @Before
    public void freshProcess() {
        // Clearing these statics makes the next getInstance call rebuild each singleton against
        // this test's application.
        ReflectionHelpers.setStaticField(JobManager.class, "instance", null);
        ReflectionHelpers.setStaticField(YoJobManager.class, "mYoJobManager", null);
        ReflectionHelpers.setStaticField(YoNotificationManager.class, "sNotificationManager", null);
    }

    private long readTick() throws Exception {
        return Long.parseLong(new String(Files.readAllBytes(tick.toPath())));
    }

    /** As JobScheduler does: starts the service with parameters naming the job. */
    private void runJob(int jobId) throws Exception {
        // JobParameters has no public constructor, so the one with the most parameters is called
        // reflectively. Each argument gets zero, false or null, and jobId is set afterwards by
        // field.
        Constructor<?> c = Arrays.stream(JobParameters.class.getDeclaredConstructors())
                .max(Comparator.comparingInt(Constructor::getParameterCount)).get();
        Object[] args = new Object[c.getParameterCount()];
        for (int i = 0; i < args.length; i++) {
            Class<?> t = c.getParameterTypes()[i];
            args[i] = t == int.class ? 0 : t == boolean.class ? (Object) false : null;
        }
        JobParameters params = (JobParameters) c.newInstance(args);
        ReflectionHelpers.setField(params, "jobId", jobId);
        PlatformJobService service = Robolectric.setupService(PlatformJobService.class);
        service.onStartJob(params);
        // The job finishes asynchronously, so this polls up to 500 × 10 ms = 5 s for the shadow to
        // see it finished.
        for (int i = 0; i < 500 && !shadowOf(service).getIsJobFinished(); i++) Thread.sleep(10);
    }

    @Test
    public void scheduledJobRunsWithAtLeastFifteenMinutesAndCallsItsTagOnly() throws Exception {
        TestSupport.Calls a = new TestSupport.Calls(), b = new TestSupport.Calls();
        YoJobManager.getInstance().addJob("a", a);
        YoJobManager.getInstance().addJob("b", b);
        // 60000 ms is asked for, yet the pending JobInfo below reports 900000 ms, a 15 minute
        // period.
        YoJobManager.getInstance().scheduleJob("b", 60000);

        // The id comes from the request recorded under tag b; tag a was added but never scheduled.
        int id = JobManager.instance().getAllJobRequestsForTag("b").iterator().next().getJobId();
        JobInfo info = ((JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE)).getPendingJob(id);
        assertEquals(900000, info.getIntervalMillis());

        long before = System.currentTimeMillis();
        runJob(id);
        // Only b's callback runs, once, with onRunJob; a stays untouched.
        assertEquals(Collections.singletonList(Arrays.<Object>asList("onRunJob")), b.list);
        assertTrue(a.list.isEmpty());
        // The tick written by the run is no earlier than the time read just before it.
        assertTrue(readTick() >= before);
    }

    @Test
    public void unknownTagOnlyTicks() throws Exception {
        tick.delete();
        // With the file deleted, a run for an unregistered tag calls no callback but still
        // recreates the tick with a positive time.
        YoJobManager.getInstance().doRunJob("none");
        assertTrue(readTick() > 0);
    }

    /** Opens the window after the given hours of uptime, with the last tick 9 h old. */
    private Notification guideAfter(int uptimeHours) throws Exception {
        // Advancing the clock sets the uptime, and the tick is written 9 h before now. With 20 h
        // of uptime the tick falls inside this boot; with 1 h it falls before boot.
        ShadowSystemClock.advanceBy(Duration.ofHours(uptimeHours));
        Files.write(tick.toPath(), Long.toString(System.currentTimeMillis() - 9 * 3600000L).getBytes());
        TestSupport.openWindow();
        // The guide is posted under the id "web".hashCode(); null means nothing was posted.
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification("web".hashCode());
    }

    @Test
    public void gapOverEightHoursWithinOneBootShowsTheGuide() throws Exception {
        String url = shadowOf(guideAfter(20).contentIntent).getSavedIntent().getDataString();
        assertTrue(url, url.startsWith("http://www.mailapp.example/guide/android_hibernate.html?did="));
    }

    @Test
    public void gapSpanningARebootIsIgnoredAndRestartsTheCount() throws Exception {
        assertNull(guideAfter(1));
        // Instead of a notification, the tick was rewritten to the present, so it is now under an
        // hour old.
        assertTrue(System.currentTimeMillis() - readTick() < 3600000);
    }

    @Test
    public void connectivityBroadcastReportsTheNetworkTypeToCallbacksNotRemoved() {
        TestSupport.Calls calls = new TestSupport.Calls();
        TestSupport.Calls removed = new TestSupport.Calls();
        YoConnectionChangeReceiver r = YoConnectionChangeReceiver.getInstance();
        r.addCallback(1, calls);
        r.addCallback(2, removed);
        // Key 2 is removed before any broadcast, so that callback must never be called.
        r.removeCallback(2);
        r.registerReceiver();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);

        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Idling the main looper delivers the broadcast to the receiver before the network info is
        // changed again.
        ShadowLooper.idleMainLooper();
        // With no active network, the second broadcast must be reported as onDisconnected with 0,
        // after onconnected with 2 for the mobile connection.
        shadowOf(cm).setActiveNetworkInfo(null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        ShadowLooper.idleMainLooper();
        r.unregisterReceiver();

        assertEquals(Arrays.asList(Arrays.<Object>asList("onconnected", 2), Arrays.<Object>asList("onDisconnected", 0)), calls.list);
        assertTrue(removed.list.isEmpty());
    }
}
