/*
 * Ends the app's own process, shutting down Bugly crash reporting first whenever RuntimeUtils
 * reports it enabled, then logging the kill.
 */
package com.velvefen.uilib.utils;

import android.os.Process;

import com.tencent.bugly.crashreport.CrashReport;

public class AppUtils {

    private static final  String TAG = "AppUtils";

    public static void killSelf() {
        if (RuntimeUtils.enabledBugly())
            CrashReport.closeBugly();

        YoLog.e(TAG, "killSelf");
        Process.killProcess(Process.myPid());
    }
}
