/*
 * Schedules delayed PendingIntents through the system AlarmManager and keeps each one under a
 * string id so it can be cancelled later. The single shared instance is created when the class
 * loads, so the application context must already be available by then.
 */
package com.velvefen.uilib.notification;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.os.SystemClock;

import com.velvefen.uilib.utils.YoApplicationContext;
import com.velvefen.uilib.utils.YoAssert;

import java.util.HashMap;

public class YoAlarmManager {
	private AlarmManager mAlarmManager = null;
	private HashMap<String, PendingIntent> m_notifications = new HashMap<String, PendingIntent>();

	private static YoAlarmManager sInstance = new YoAlarmManager();

	public static YoAlarmManager getInstance() {
		return sInstance;
	}

	public YoAlarmManager() {
		Context ctx = YoApplicationContext.getContext();
		mAlarmManager = (AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE);
	}

	public void set(String strId, int delayMills, PendingIntent displayPI) {
        // Elapsed time since boot, which includes sleep. A delay of 5000 fires five seconds from
        // now even if the wall clock changes, and the wakeup type wakes the device.
        long triggerAtElapsedTime = SystemClock.elapsedRealtime();

		triggerAtElapsedTime += delayMills;
		mAlarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, triggerAtElapsedTime, displayPI);
		// Registering an id again replaces the stored intent, so cancel reaches only the latest
		// one.
		m_notifications.put(strId, displayPI);
	}

	public boolean cancel(String strId) {
		YoAssert.jassert(mAlarmManager != null);
		PendingIntent pi = m_notifications.remove(strId);
		if (pi != null) {
			mAlarmManager.cancel(pi);
			return true;
		}
		return false;
	}
}
