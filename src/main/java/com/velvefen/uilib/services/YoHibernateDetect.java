/*
 * Detects whether the app went unused for more than eight hours without a reboot in between. A
 * wall-clock timestamp is kept in a private file. checkHibernate compares the current time with
 * that timestamp and with device uptime, runs the given Runnable when the gap exceeds
 * kMaxInterval, and then stores the current time. nice only refreshes the stored timestamp. Both
 * work through a lazily created single instance.
 */
package com.velvefen.uilib.services;

import android.content.Context;
import android.os.SystemClock;

import com.velvefen.uilib.utils.YoApplicationContext;
import com.velvefen.uilib.utils.YoLog;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;

public class YoHibernateDetect
{
    private static final String TAG = "YoHibernateDetect";

    private File __getConfigPath()
    {
        // The file sits in the app's private "data" directory, so the tick survives process
        // restarts.
        File dir = YoApplicationContext.getContext().getDir("data", Context.MODE_PRIVATE);
        return new File(dir, "h.json");
    }

    /**
     * 1000 × 60 × 60 × 8 = 28,800,000 ms, which is eight hours.
     */
    private static final long kMaxInterval = 1000 * 60 * 60 * 8;

    private static YoHibernateDetect mHibernateDetect = null;
    private static YoHibernateDetect  __getInstance()
    {
        if (mHibernateDetect == null)
        {
            mHibernateDetect = new YoHibernateDetect();
        }
        return mHibernateDetect;
    }

    public static void checkHibernate(Runnable runnable)
    {
        __getInstance().checkHb(runnable);
    }

    public static void nice()
    {
        __getInstance().tickNow();

    }


    public void checkHb(Runnable runnable)
    {
        __doCompare(runnable);
    }

    private long __readLastTick()
    {
        // A missing or unparsable file leaves 0, so now minus last is about the whole epoch time;
        // that exceeds any uptime, so the first check takes the reboot branch.
        long lastTick = 0;
        try {
            File config = __getConfigPath();
            FileInputStream fin = new FileInputStream(config);

            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(fin));
            String strread = bufferedReader.readLine();
            bufferedReader.close();
            lastTick = Long.parseLong(strread);
        }catch (Exception e)
        {
            YoLog.e(TAG,e);
        }
        return lastTick;
    }


    private void tickNow()
    {
        long now_tick = System.currentTimeMillis();
        __saveTick(now_tick);
    }

    private void __saveTick(long tick)
    {
        try {
            File config = __getConfigPath();
            FileOutputStream f = new FileOutputStream(config);
            String str = Long.toString(tick);
            f.write(str.getBytes());
            f.close();
        }catch (Exception e)
        {
            YoLog.e(TAG,e);
        }
    }

    private void __fire()
    {
        YoLog.d(TAG,"soft in the hibernate");
    }

    private void __doCompare(Runnable runnable)
    {
        // Milliseconds since boot, deep sleep included; the gap since the last tick is compared
        // against it.
        long uptime = SystemClock.elapsedRealtime();
        long last = __readLastTick();
        long now_tick = System.currentTimeMillis();

        // A last tick older than the uptime means the device rebooted since then
        if ((now_tick - last) > uptime)
        {
            YoLog.d(TAG,"reboot ,ignore");
            __saveTick(now_tick);
        }else{

            // Example: uptime 20 h with the last tick 9 h ago; 9 h is within the uptime and above
            // 8 h, so __fire logs and the runnable runs. At 7 h nothing runs, but the tick is
            // still saved.
            if ((now_tick - last) > kMaxInterval)
            {
                __fire();

                if (runnable != null)
                    runnable.run();
            }
            // Saving after every check means the interval is always measured from the latest check
            // or nice call.
            __saveTick(now_tick);
        }
    }

}
