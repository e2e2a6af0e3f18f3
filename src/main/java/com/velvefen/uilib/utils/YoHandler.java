/*
 * Thin wrapper that posts, delays and cancels Runnables on the main thread's looper, kept by
 * DoNotStrip. Since the Handler binds to the main looper when created, instances may be built on
 * any thread, and return values are Handler's own.
 */
package com.velvefen.uilib.utils;

import android.os.Handler;
import android.os.Looper;

import com.facebook.proguard.annotations.DoNotStrip;

@DoNotStrip
public class YoHandler {

    private Handler mHandler = new Handler(Looper.getMainLooper());
    @DoNotStrip
    public final boolean post(Runnable r) {
        return mHandler.post(r);
    }

    @DoNotStrip
    public final boolean postDelayed(Runnable r, long delayMillis) {
        return mHandler.postDelayed(r, delayMillis);
    }

    @DoNotStrip
    public final void removeCallbacks(Runnable r) {
        mHandler.removeCallbacks(r);
    }
}
