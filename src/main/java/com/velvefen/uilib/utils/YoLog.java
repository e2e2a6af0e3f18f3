/*
 * Thin wrappers over android.util.Log; the Throwable form logs the throwable's toString as the
 * message, followed by its stack trace.
 */
package com.velvefen.uilib.utils;

import android.util.Log;

public class YoLog {
    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void e(String tag, Throwable t) {
        Log.e(tag, String.valueOf(t), t);
    }
}
