/*
 * Robolectric test of the launch path. It checks that the manifest's launcher intent names
 * UIWindowActivity, starts that activity through setup, and compares the calls recorded in
 * NativeCore.sLog since the latest application creation, in order.
 */
package com.velvefen.uilib;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;

import com.velvefen.corestub.NativeCore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

/**
 * The app's start, as Android runs it: the application from the manifest, then the window through
 * the launcher intent. Prints what reaches the native side.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    @Test
    public void launcherIntentOpensTheWindow() {
        // The application was created before this method runs.
        List<String> log = NativeCore.sLog;
        // lastIndexOf finds the newest entry, so entries left by earlier tests sharing the list
        // are skipped; the expected list begins with that same entry.
        int first = log.lastIndexOf("UIApplication.createNative");
        Context app = RuntimeEnvironment.getApplication();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(UIWindowActivity.class.getName(), launcher.getComponent().getClassName());

        // setup drives the activity through create, start, post-create, resume and visible, so the
        // whole sequence is logged before the assertion.
        Robolectric.buildActivity(UIWindowActivity.class, launcher).setup();

        // The app comes to the foreground when the window starts, after its onCreate.
        assertEquals(Arrays.asList(
                "UIApplication.createNative",
                "UIWindowActivity.fireEventNative onCreate",
                "UIApplication.fireEventNative onBecameForeground",
                "UIWindowActivity.createNative",
                "UIWindowActivity.fireEventNative onOpen"), log.subList(first, log.size()));
    }
}
