/*
 * Process-wide static holder for the app Context, the main activity, that activity's class and a
 * background flag. Context and activity are held weakly, so their getters return null before the
 * setters run or once the objects are collected. The activity class is captured from the first
 * non-null activity and kept after that. getAppName depends on setContext having been called.
 */
package com.velvefen.uilib.utils;

import android.content.Context;
import android.support.v7.app.AppCompatActivity;

import java.lang.ref.WeakReference;

public class YoApplicationContext {

    private static WeakReference<Context> sAppContext;
    private static WeakReference<AppCompatActivity> sMainActivity;
    /**
     * Set once from the first non-null activity given to setMainActivity; unlike the activity it
     * is a strong reference, so it outlives that instance.
     */
    private static Class sMainActivityClass;

    public static void setContext(Context context) {
        YoApplicationContext.sAppContext = new WeakReference(context);
    }

    public static Context getContext() {
        return sAppContext == null ? null : sAppContext.get();
    }

    public static Class<?> getMainActivityClass() {
        return sMainActivityClass;
    }

    public static void setMainActivity(AppCompatActivity activity) {
        YoApplicationContext.sMainActivity = new WeakReference(activity);

        if (sMainActivityClass == null && activity != null) {
            sMainActivityClass = activity.getClass();
        }
    }

    public static AppCompatActivity getMainActivity() {
        return sMainActivity == null ? null : sMainActivity.get();
    }


    public static boolean isInBackground() {
        return mInBackground;
    }

    public static void setInBackground(boolean mInBackground) {
        YoApplicationContext.mInBackground = mInBackground;
    }

    /**
     * Starts true, so the app counts as in the background until setInBackground(false) runs.
     */
    private static boolean mInBackground = true;


    /**
     * Returns the package name, not a display label; throws when the context was never set or has
     * been collected.
     */
    public static String getAppName() {
        Context c = YoApplicationContext.getContext();
        if (c == null) {
            throw new RuntimeException("Context is null");
        }
        return c.getPackageName();
    }
}
