/*
 * Tracks whether any activity is started by counting onActivityStarted against onActivityStopped.
 * Each time the count crosses zero it updates YoApplicationContext's background flag and then
 * tells the listeners. The constructor registers the instance with the Application and makes it
 * the static instance, so it must be built before the first activity starts for the count to be
 * right.
 */
package com.velvefen.uilib.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Counts started activities. The app comes to the foreground when the count goes from 0 to 1 and
 * goes to the background when it drops back to 0.
 */
public class YoForegroundDetector implements Application.ActivityLifecycleCallbacks {

    public interface Listener {
        void onBecameForeground();

        void onBecameBackground();
    }

    /**
     * Null until a constructor has run.
     */
    private static YoForegroundDetector sInstance;
    /**
     * Copy-on-write lets a listener add another listener while a notification loop iterates,
     * without a ConcurrentModificationException; a listener added that way misses the current
     * round.
     */
    private final List<Listener> mListeners = new CopyOnWriteArrayList<Listener>();
    private int mStartedCount = 0;

    /**
     * Created once with the Application; the latest instance is the one getInstance returns.
     */
    public YoForegroundDetector(Application application) {
        sInstance = this;
        application.registerActivityLifecycleCallbacks(this);
    }

    public static YoForegroundDetector getInstance() {
        return sInstance;
    }

    public void addListener(Listener listener) {
        mListeners.add(listener);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // The post-increment tests the old value, so only the change from 0 to 1 counts as coming
        // to the foreground. When one activity opens another, the new one starts before the old
        // one stops, so the count stays above 0.
        if (mStartedCount++ == 0) {
            // The flag is set before listeners run, so they read the new state.
            YoApplicationContext.setInBackground(false);
            for (Listener l : mListeners) {
                l.onBecameForeground();
            }
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // The pre-decrement tests the value after the stop: going from 1 to 0 means no started
        // activity remains.
        if (--mStartedCount == 0) {
            YoApplicationContext.setInBackground(true);
            for (Listener l : mListeners) {
                l.onBecameBackground();
            }
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
