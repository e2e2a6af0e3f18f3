/*
 * Builds one notification in steps. The setters configure a NotificationCompat builder. show()
 * attaches a delete intent, builds the notification, and either posts it at once through
 * YoNotificationManager or, when a positive delay is set, schedules it with YoAlarmManager;
 * YoNotificationDeleteReceiver posts it when the alarm fires. The data id is read when
 * setContentIntent and show run, so set it first. A delayed show needs a non-null id, because the
 * id's hash becomes the broadcast's request code.
 */
package com.velvefen.uilib.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.facebook.proguard.annotations.DoNotStrip;
import com.velvefen.app.R;
import com.velvefen.uilib.UIApplication;
import com.velvefen.uilib.UIWindowActivity;
import com.velvefen.uilib.utils.YoApplicationContext;
import com.velvefen.uilib.utils.YoLog;

/**
 * Wraps a NotificationCompat builder on channel "velvefen", which is the channel
 * YoNotificationManager creates. Defaults are the app icon, auto-cancel on tap and the default
 * notification sound.
 */
public class YoNotification {
	private static final String TAG = "YoNotification";

    /**
     * Intent extra keys shared with the receiver and the monitor: the payload, the notification
     * id, and the delete-or-delay action.
     */
    public static final String kNotificationDataName = "n-uri";
    public static final String kNotificationId = "n-id";
    public static final String kNotificationAction = "action";

	private NotificationCompat.Builder mBuilder;
	private int mDelayMills = 0;
	private String mDataId;

	private PendingIntent mDeleteIntent = null;

	public YoNotification() {
		Context ctx = YoApplicationContext.getContext();
		mBuilder = new NotificationCompat.Builder(ctx, "velvefen");
		mBuilder.setSmallIcon(R.drawable.app_icon);
		mBuilder.setAutoCancel(true);

		mBuilder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
	}

	public void setSound(String strSoundId) {
		Uri soundUri = null;
		// An empty or null id, or one that getRingtoneId maps to -1, leaves the sound already on
		// the builder, which starts as the system default.
		if (!TextUtils.isEmpty(strSoundId)) {
			if (strSoundId.equals("-")) {
				soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
			} else {
				int id = UIApplication.getRingtoneId(strSoundId);
				if (id != -1) {
					Context ctx = YoApplicationContext.getContext();
					soundUri = Uri.parse("android.resource://" + ctx.getPackageName() + "/" + id);
				}
			}
		}

		if (soundUri != null) {
			mBuilder.setSound(soundUri);
		}
	}

	public void setVibration(boolean val) {
		if (val) {
			// The pattern starts with a 500 ms wait and then vibrates for 500 ms.
			mBuilder.setVibrate(new long[]{500, 500});
		} else {
			// A single zero entry gives no vibration, and it replaces any pattern set earlier.
			mBuilder.setVibrate(new long[]{0});
		}
	}

	/**
	 * On Android 8 and later the channel is created at the default importance if it does not exist.
	 */
	public void setChannelId(String channelId, String name) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			NotificationManager nm = (NotificationManager) YoApplicationContext.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
			if (nm.getNotificationChannel(channelId) == null) {
				nm.createNotificationChannel(new NotificationChannel(channelId, name, NotificationManager.IMPORTANCE_DEFAULT));
			}
		}
		// The channel id is set on every version; NotificationCompat ignores it before Android 8.
		mBuilder.setChannelId(channelId);
	}
	
	public void setTitle(String title) {
		mBuilder.setContentTitle(title);
	}

	public void setText(String text) {
		mBuilder.setContentText(text);
	}
	
	public void setSmallIcon(int res_id) {
		mBuilder.setSmallIcon(res_id);
	}
	
	public void setWhen(long w) {
		mBuilder.setWhen(w);
	}
	
	public void setContentIntent(String data) {
		if (!data.startsWith("{")) { // not a JSON payload: open as app or web link
			setAppOrWeb(data);
		} else {
			// A JSON payload goes to the app's main activity, or to UIWindowActivity if none is
			// registered. It is passed as extras, which YoNotificationMonitor reads back.
			Context ctx = YoApplicationContext.getContext();
			Intent intent = new Intent();
			intent.putExtra(kNotificationDataName, data);
			if (mDataId != null) {
				intent.putExtra(kNotificationId, mDataId);
			}
			Class<?> activityClass = YoApplicationContext.getMainActivityClass();
			if (activityClass == null) {
				activityClass = UIWindowActivity.class;
			}
			intent.setClass(ctx, activityClass);
			// The payload's hash is the request code, so different payloads get separate
			// PendingIntents and do not overwrite each other's extras. FLAG_ONE_SHOT lets the
			// intent fire only once.
			PendingIntent contentIntent = PendingIntent.getActivity(ctx, data.hashCode(), intent, PendingIntent.FLAG_ONE_SHOT);
			mBuilder.setContentIntent(contentIntent);
		}
	}

	public void setAppOrWeb(String action) {
		Intent notificationIntent = new Intent(Intent.ACTION_VIEW);
		notificationIntent.setData(Uri.parse(action));
		// All calls share request code 0. Different URIs still give separate PendingIntents
		// because the data is part of intent matching.
		PendingIntent pending = PendingIntent.getActivity(YoApplicationContext.getContext(), 0, notificationIntent, PendingIntent.FLAG_ONE_SHOT);
		mBuilder.setContentIntent(pending);
	}

	public void setRawContentIntent(PendingIntent pending) {
		mBuilder.setContentIntent(pending);
	}

	@DoNotStrip
	public void setDataId(String data) {
		mDataId = data;
	}

	@DoNotStrip
	public void show() {
		// The delete intent is created only once per object, so calling show again reuses it.
		if (mDeleteIntent == null) {
			mDeleteIntent = YoNotificationManager.createDeleteIntent(mDataId);
			mBuilder.setDeleteIntent(mDeleteIntent);
		}
		Notification n = mBuilder.build();
		YoLog.d(TAG, "show notification:" + mDataId);
		// A zero or negative delay posts the notification immediately.
		if (mDelayMills <= 0) {
			YoNotificationManager.show(mDataId, n);
		} else {
			__scheduleNotification(mDelayMills, n);
		}
	}

	private void __scheduleNotification(int delayMills, Notification notification) {
		Context context = YoApplicationContext.getContext();
		String notificationId = mDataId;

		Intent notificationIntent = new Intent(context, YoNotificationDeleteReceiver.class);
        notificationIntent.putExtra(kNotificationId, notificationId);
        notificationIntent.putExtra(kNotificationAction, "delay");
		// The fully built Notification is sent as a Parcelable extra, so the receiver can post it
		// without rebuilding it.
		notificationIntent.putExtra("NOTIFICATION", notification);
		notificationIntent.setAction("delay");
		// FLAG_CANCEL_CURRENT means that rescheduling the same id replaces the earlier pending
		// broadcast. The "delay" action keeps this intent apart from the same id's "delete"
		// intent, which uses the same request code.
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context, notificationId.hashCode(), notificationIntent, PendingIntent.FLAG_CANCEL_CURRENT);

		YoAlarmManager.getInstance().set(notificationId, delayMills, pendingIntent);
	}

	@DoNotStrip
	public void setProgress(int max, int progress, boolean indeterminate) {
		mBuilder.setProgress(max, progress, indeterminate);
	}

	@DoNotStrip
	public void setDelay(int mills) {
		mDelayMills = mills;
	}

	interface IProgressSupport {
		void setPosition(int pos);
	}
}
