/*
 * Checks an activity's intent for the extras set by YoNotification.setContentIntent. When a
 * notification id is present, it passes the id and payload on to
 * YoNotificationManager.onReceiveNotification.
 */
package com.velvefen.uilib.notification;

import android.content.Intent;

import com.velvefen.uilib.utils.YoLog;

public class YoNotificationMonitor {
	private static final String TAG = "YoNotificationMonitor";
	
	public void doWhenIntentFromRemote(Intent intent) {
		do {
			String strId = intent.getStringExtra(YoNotification.kNotificationId);
			if (strId == null) {
				YoLog.d(TAG, "not from notification");
			} else {
				String dataName = YoNotification.kNotificationDataName;
				String data = intent.getStringExtra(dataName);
				if (data == null) {
					YoLog.e(TAG, "no data:"  + dataName);
					// A missing payload is forwarded as an empty string, so the callback still
					// learns of the tap.
					data = "";
				}
				YoNotificationManager.onReceiveNotification(strId, data);
				break;
			}
		} while (false);
	}
}
