/*
 * Minimal assertions that throw RuntimeException on failure, including a check that the caller is
 * on the main looper's thread.
 */
package com.velvefen.uilib.utils;

import android.os.Looper;

public class YoAssert {
    public static void jassert(boolean b) {
        if (!b)
            throw new RuntimeException("assert error.");
    }

    public static void assert_ui_thread() {
        jassert(Looper.getMainLooper().getThread() == Thread.currentThread());
    }
}
