/*
 * Robolectric tests of the running UIApplication, all sharing the one instance from
 * RuntimeEnvironment. They cover folder creation under the data, cache and files roots but never
 * under the resource folder, the case-sensitive ringtone lookup, preview support by extension, and
 * connectivity read from the shadow ConnectivityManager. They also check that low memory notifies
 * NativeCore and empties the YoViewCache.
 */
package com.velvefen.uilib;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.velvefen.app.R;
import com.velvefen.corestub.NativeCore;
import com.velvefen.uilib.controls.YoViewCache;
import com.velvefen.uilib.controls.YoWebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class UIApplicationTest {
    /**
     * The cast holds only because the test application is a UIApplication; any other application
     * class would throw ClassCastException when each test instance is built.
     */
    private final UIApplication mApp = (UIApplication) RuntimeEnvironment.getApplication();

    @Test
    public void checkFolderCreatesFoldersUnderTheAppRootsOnly() {
        String[] roots = {mApp.getDataFolder(), mApp.getCacheFolder(), mApp.getFilesFolder()};
        // The cache root is the "temp" folder inside getCacheDir(), so it must sit at index 1 of
        // roots.
        assertEquals(new File(mApp.getCacheDir(), "temp").getPath(), roots[1]);
        for (String root : roots) {
            // One call must create both nested levels "a" and "b" and return true.
            assertTrue(mApp.checkFolder(root + "/a/b"));
            assertTrue(root, new File(root, "a/b").isDirectory());
        }
        // A path under the resource folder is refused with false, and nothing is created there.
        assertFalse(mApp.checkFolder(mApp.getResFolder() + "/a"));
        assertFalse(new File(mApp.getResFolder(), "a").exists());
    }

    @Test
    public void createDataSubFolderMakesEachLevel() {
        assertEquals(new File(mApp.getDataFolder(), "m/n").getPath(), mApp.createDataSubFolder("m/n"));
        assertTrue(new File(mApp.getDataFolder(), "m/n").isDirectory());
        // An empty name yields null rather than the data folder itself.
        assertNull(mApp.createDataSubFolder(""));
    }

    @Test
    public void deviceFacts() {
        assertEquals(R.raw.msn, UIApplication.getRingtoneId("MSN"));
        // The lookup is case-sensitive: "MSN" maps to R.raw.msn while "msn" falls through to -1.
        assertEquals(-1, UIApplication.getRingtoneId("msn"));
        assertTrue(mApp.canPreview("pdf"));
        assertFalse(mApp.canPreview("zz9"));
        assertEquals(System.getProperty("native.dir"), mApp.getLibraryDirectory());
    }

    @Test
    public void isInternetConnectedFollowsTheActiveNetwork() {
        ConnectivityManager cm = (ConnectivityManager) mApp.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Robolectric's default active network counts as connected.
        assertTrue(mApp.isInternetConnected());
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, false, NetworkInfo.State.DISCONNECTED));
        assertFalse(mApp.isInternetConnected());
        shadowOf(cm).setActiveNetworkInfo(null);
        // A null active network also reads as offline instead of failing.
        assertFalse(mApp.isInternetConnected());
    }

    @Test
    public void lowMemoryTellsNativeAndPausesCachedWebViews() {
        YoWebView web = new YoWebView(mApp);
        YoViewCache.getInstance().push("w", web);
        mApp.onLowMemory();
        assertTrue(shadowOf(web).wasOnPauseCalled());
        // Low memory both pauses the cached web view and evicts it from the cache.
        assertFalse(YoViewCache.getInstance().has("w"));
        // NativeCore.sLog records native calls in order, so the onLowMemory event must be the last
        // entry written.
        assertEquals("UIApplication.fireEventNative onLowMemory", NativeCore.sLog.get(NativeCore.sLog.size() - 1));
    }
}
