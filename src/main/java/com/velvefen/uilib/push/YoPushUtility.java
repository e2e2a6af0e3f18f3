/*
 * Detects the vendor ROM and whether the current process is the push ":channel" process. MIUI and
 * Flyme are recognized from system properties read through a spawned getprop command, and Huawei
 * from Build.MANUFACTURER. getRomName turns these checks into the name reported with push tokens
 * and errors.
 */
package com.velvefen.uilib.push;

import android.app.ActivityManager;
import android.content.Context;
import android.text.TextUtils;

import com.velvefen.uilib.UIApplication;
import com.velvefen.uilib.utils.YoLog;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Iterator;
import java.util.List;

public class YoPushUtility {
    private static final String TAG = "YoPushUtility";

    public static boolean isMiUIRom() {
        String prop = __getSystemProperty("ro.miui.ui.version.name");
        // getprop prints an empty line for an unset property, so any non-empty version name means
        // MIUI.
        return !TextUtils.isEmpty(prop);
    }

    public static boolean isMeizuRom() {

        String name = __getSystemProperty("ro.build.user");
        // equalsIgnoreCase returns false for null, so a failed property read means not Meizu.
        return "flyme".equalsIgnoreCase(name);
    }

    public static boolean isHuaweiRom() {

        return !TextUtils.isEmpty(android.os.Build.MANUFACTURER) && android.os.Build.MANUFACTURER.equalsIgnoreCase("HUAWEI");
    }

    public static String getRomName() {
        String rom_name = "android";
        // The order decides overlapping matches: MIUI wins over Meizu and Meizu over Huawei, and
        // anything else stays "android".
        if (isMiUIRom())
            rom_name = "xiaomi";
        else if (isMeizuRom())
            rom_name = "meizu";
        else if (isHuaweiRom())
            rom_name = "huawei";
        return rom_name;
    }

    /**
     * True only when this pid's process name is exactly "com.velvefen.app:channel". A pid that is
     * not listed, or any lookup error, counts as not the channel process.
     */
    public static boolean isChannelProcess()
    {
        String current_process_name = "";
        try {
            ActivityManager activityManager = (ActivityManager)UIApplication.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
            if (activityManager != null) {
                List<ActivityManager.RunningAppProcessInfo> procs = activityManager.getRunningAppProcesses();
                if (procs != null) {
                    Iterator<ActivityManager.RunningAppProcessInfo> iterator = procs.iterator();
                    while (iterator.hasNext()) {
                        ActivityManager.RunningAppProcessInfo info = iterator.next();
                        // Finds this process by pid; if no entry matches, the name stays empty and
                        // the result is false.
                        if (info.pid == android.os.Process.myPid()) {
                            current_process_name = info.processName;
                            break;
                        }
                    }
                }
            }
        }catch (Exception e)
        {
            YoLog.e(TAG, e);
            return false;
        }

        // The package part is a literal, so only that package's channel process matches.
        String channel_process_name = "com.velvefen.app" + ":channel";
        if (channel_process_name.equals(current_process_name))
            return true;
        return false;
    }

    private static String __getSystemProperty(String propName) {
        String line;
        BufferedReader input = null;
        java.lang.Process p = null;
        try {
            // Runs getprop as a child process and reads only the first line of output; the finally
            // block destroys the process whether or not the read succeeded.
            p = Runtime.getRuntime().exec("getprop " + propName);
            input = new BufferedReader(new InputStreamReader(p.getInputStream()), 1024);
            line = input.readLine();
            input.close();
        } catch (IOException ex) {
            // An I/O failure yields null, which every caller treats as no match.
            line = null;
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                }
            }
            if (p != null) {
                p.destroy();
            }
        }

        return line;
    }
}
