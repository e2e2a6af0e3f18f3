/*
 * Central static point for posting and removing notifications and for forwarding notification
 * events to a registered CppCommonCallback. The system NotificationManager is fetched on first
 * use, and the default channel is created at the same time. Each notification is keyed by its
 * string id's hash, which also keys its delete intent and alarm. Posted ids that the push module
 * does not report as remote are added to a set queried by existsLocalNotification.
 */
package com.velvefen.uilib.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import com.facebook.proguard.annotations.DoNotStrip;
import com.velvefen.app.R;
import com.velvefen.uilib.events.CppCommonCallback;
import com.velvefen.uilib.push.YoPushNotification;
import com.velvefen.uilib.utils.YoApplicationContext;
import com.velvefen.uilib.utils.YoAssert;
import com.velvefen.uilib.utils.YoLog;

import java.util.HashSet;

@DoNotStrip
public class YoNotificationManager {
	private static final String TAG = "YoNotificationManager";

	private static NotificationManager sNotificationManager = null;
	private static CppCommonCallback sCallback = null;
	private final static String kDefaultChannelId = "velvefen";

	private static HashSet<String> m_localNotificationSet = new HashSet<String>();

	private static NotificationManager __getNM() {
		if (sNotificationManager == null) {
			// The field is assigned before channels are created, because ___createChannels calls
			// __getNM again. With the field set, that inner call returns at once instead of
			// recursing.
			sNotificationManager = (NotificationManager) YoApplicationContext.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
			___createChannels();
		}
		return sNotificationManager;
	}

	static void show(String strId, Notification n) {
		// Uses the same hash as removeNotification and createDeleteIntent, so posting again with
		// the same id replaces the shown notification. Two ids with equal hashes share one slot.
		int nNotifyId = strId.hashCode();
		__getNM().notify(nNotifyId, n);
		if (!YoPushNotification.existsRemoteNotification(strId)) {
            m_localNotificationSet.add(strId);
			__getNM().notify(strId.hashCode(), n);
		}
	}

	static void onReceiveNotification(String id, String data) {
		YoLog.d(TAG, "onReceiveNotification:" + data);
		// Events that arrive before a callback is registered are dropped.
		if (sCallback != null) {
			sCallback.invoke("onReceiveNotification", id, data);
		}
	}

	@DoNotStrip
	public static void removeNotification(String strId) {
		YoLog.d(TAG, "removeNotification:" + strId);
		int n = strId.hashCode();
		// Both the pending alarm and any posted notification are cancelled, so an id removed
		// before its delay elapses never appears. The callback is notified either way.
		YoAlarmManager.getInstance().cancel(strId);
		__getNM().cancel(n);
		__doOnNotificationRemoved(strId);
	}

	public static void onRemoveNotificationByUser(String strId) {
		// The system has already removed the dismissed notification, so only the callback is told.
		__doOnNotificationRemoved(strId);
	}

	private static void __doOnNotificationRemoved(String strId) {
		if (sCallback != null) {
			sCallback.invoke("onNotificationRemoved", strId);
		}
	}

	private static void ___createChannels() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			// Create the NotificationChannel, but only on API 26+ because
			// the NotificationChannel class is new and not in the support library
			CharSequence name = "VelveFen";
			// The id must match the "velvefen" channel the builder uses.
			NotificationChannel channel = new NotificationChannel(kDefaultChannelId, name, NotificationManager.IMPORTANCE_DEFAULT);
			if (channel == null) {
				YoAssert.jassert(false);
			} else {
				channel.enableLights(true);
				// VISIBILITY_PRIVATE shows the notification on the lock screen but hides its
				// content.
				channel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
				__getNM().createNotificationChannel(channel);
			}
		}
	}

	@DoNotStrip
	public static void setNotificationCallback(CppCommonCallback callback) {
		sCallback = callback;
	}

	public static PendingIntent createDeleteIntent(String strId) {
		Context context = YoApplicationContext.getContext();
		Intent intent = new Intent(context, YoNotificationDeleteReceiver.class);
		intent.putExtra(YoNotification.kNotificationId, strId);
		intent.putExtra(YoNotification.kNotificationAction, "delete");
		// One PendingIntent per id: the request code is the id's hash, and the action keeps it
		// apart from the same id's alarm intent.
		intent.setAction("delete");

		return PendingIntent.getBroadcast(context, strId.hashCode(), intent, PendingIntent.FLAG_ONE_SHOT);
	}

	public static void displayWebUrl(String url) {
		YoNotification n = new YoNotification();
		Context context = YoApplicationContext.getContext();

		Intent notificationIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, 0);
		n.setRawContentIntent(contentIntent);
		// The fixed id "web" means a later call replaces the earlier web notification rather than
		// adding another.
		n.setDataId("web");
		n.setTitle(context.getString(R.string.dormant_title));
		n.setText(context.getString(R.string.dormant_text));
		n.show();
	}

    public static boolean existsLocalNotification(String id) {
		return m_localNotificationSet.contains(id);
    }
}
