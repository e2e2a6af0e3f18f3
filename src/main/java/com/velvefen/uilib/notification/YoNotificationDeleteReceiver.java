/*
 * Handles two kinds of broadcast, told apart by the action extra. When a delayed notification's
 * alarm fires, it posts the Notification carried in the intent. When the user dismisses a
 * notification, it reports the dismissal to YoNotificationManager.
 */
package com.velvefen.uilib.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.velvefen.uilib.utils.YoAssert;
import com.velvefen.uilib.utils.YoLog;

public class YoNotificationDeleteReceiver extends BroadcastReceiver {
	private static final String TAG = "YoNotificationDeleteReceiver";

	public YoNotificationDeleteReceiver() {
		YoLog.d(TAG, "YoNotificationDeleteReceiver");
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		YoLog.d(TAG, "onReceive:" + intent);
		YoAssert.assert_ui_thread();
		// The do/while(false) lets each missing-value check break straight to the end.
		do {
			if (intent == null) {
				break;
			}

			String strId = intent.getStringExtra(YoNotification.kNotificationId);
			if (strId == null) {
				YoLog.e(TAG, "onReceive: strId is null");
				break;
			}

			// Any action other than "delay", such as the "delete" set by createDeleteIntent, is
			// treated as a dismissal by the user.
			if (intent.getStringExtra(YoNotification.kNotificationAction).equalsIgnoreCase("delay")) {
				NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
				Notification notification = (Notification) intent.getParcelableExtra("NOTIFICATION");
				if (notification != null) {
					YoNotificationManager.show(strId, notification);
				}
			} else {
				YoNotificationManager.onRemoveNotificationByUser(strId);
			}
		} while (false);
	}
}
