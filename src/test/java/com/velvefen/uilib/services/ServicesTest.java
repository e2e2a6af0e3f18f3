/*
 * Checks both services. YoLocalService is declared unexported, can be started by component name,
 * and returns no binder. YoRemoteService handles a start command on a worker, then stops itself
 * with that start id.
 */
package com.velvefen.uilib.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;

import com.velvefen.uilib.debug.DebugUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

@RunWith(RobolectricTestRunner.class)
public class ServicesTest {
    @Test
    public void localServiceIsPrivateInTheManifestAndOffersNoBinding() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ComponentName cn = new ComponentName(app, YoLocalService.class);
        assertFalse(app.getPackageManager().getServiceInfo(cn, 0).exported);
        app.startService(new Intent().setComponent(cn));
        assertEquals(cn, shadowOf(app).getNextStartedService().getComponent());
        assertNull(Robolectric.buildService(YoLocalService.class).create().get().onBind(new Intent()));
    }

    @Test
    public void remoteServiceDropsIntentsOnItsWorkerAndStops() throws Exception {
        YoRemoteService s = new YoRemoteService("remote");
        // Start id 7 is passed so the id given to stopSelf can be matched against it.
        ServiceController.of(s, new Intent()).create().startCommand(0, 7);
        // The worker runs off the calling thread, so this polls up to 100 × 20 ms = 2 s.
        for (int i = 0; i < 100 && !shadowOf(s).isStoppedBySelf(); i++) {
            Thread.sleep(20);
        }
        assertTrue(shadowOf(s).isStoppedBySelf());
        assertEquals(7, shadowOf(s).getStopSelfId());
        assertNull(s.onBind(new Intent()));
        // A new DebugUtils is uninstalled then installed; nothing about it is asserted.
        DebugUtils d = new DebugUtils();
        d.uninstall();
        d.install();
    }
}
