/*
 * Application subclass used under Robolectric that points ApplicationInfo at the native library
 * folder and the resource APK supplied by the build.
 */
package com.velvefen.uilib;

import android.content.pm.ApplicationInfo;

/**
 * The app as Robolectric runs it (robolectric.properties). It plays the package installer's part:
 * the native library folder is the gcc-built stand-in and the APK is the resource APK, both given
 * by the build as system properties.
 */
public class HostApplication extends UIApplication {
    @Override
    public void onCreate() {
        ApplicationInfo info = getApplicationInfo();
        info.nativeLibraryDir = System.getProperty("native.dir");
        info.sourceDir = System.getProperty("resource.apk");
        // The paths are changed before super.onCreate, so UIApplication's onCreate already sees
        // them.
        super.onCreate();
    }
}
