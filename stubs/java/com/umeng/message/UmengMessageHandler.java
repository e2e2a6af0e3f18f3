// Stand-in for UmengMessageHandler of the Umeng push SDK, whose servers cannot be reached: shows a
// message that reaches the device as a notification.
package com.umeng.message;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.umeng.message.entity.UMessage;

/**
 * Unlike the real handler, this stub has no dealWithCustomMessage or getNotification to override;
 * only dealWithNotificationMessage exists.
 */
public class UmengMessageHandler {
    private static final String kChannelId = "umeng_push";

    /**
     * Posts msg (title and text) as a notification, tagged "umeng", unless the app is in the
     * foreground and the agent was told to show none then. A tap opens NotificationClickActivity.
     */
    public void dealWithNotificationMessage(Context context, UMessage msg) {
        if (!PushAgent.getInstance(context).isNotificationOnForeground() && inForeground()) {
            return;
        }
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        nm.createNotificationChannel(new NotificationChannel(kChannelId, "Push",
                NotificationManager.IMPORTANCE_DEFAULT));
        int id = msg.msg_id != null ? msg.msg_id.hashCode() : (int) SystemClock.uptimeMillis();
        Intent tap = msg.putInto(new Intent(context, NotificationClickActivity.class))
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent pi = PendingIntent.getActivity(context, id, tap,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        int icon = context.getApplicationInfo().icon;
        Notification n = new Notification.Builder(context, kChannelId)
                .setSmallIcon(icon != 0 ? icon : android.R.drawable.stat_notify_chat)
                .setContentTitle(msg.title)
                .setContentText(msg.text)
                .setContentIntent(pi)
                .setAutoCancel(true)
                .build();
        nm.notify("umeng", id, n);
    }

    private static boolean inForeground() {
        ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo();
        ActivityManager.getMyMemoryState(info);
        return info.importance <= ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
    }
}
