// Stand-in for PushAgent of the Umeng push SDK, whose servers cannot be reached. Registration makes
// and keeps a device token on this install; deliver stands for the service sending a message, and a
// tap on its notification reaches click.
package com.umeng.message;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.umeng.commonsdk.UMConfigure;
import com.umeng.message.entity.UMessage;

import java.util.UUID;

public class PushAgent {
    private static PushAgent sInstance;

    private final Context mContext;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private boolean mNotificationOnForeground = true;
    private UmengMessageHandler mMessageHandler = new UmengMessageHandler();
    private UmengNotificationClickHandler mClickHandler;
    private int mAppStarts;

    private PushAgent(Context context) {
        mContext = context;
    }

    /** One agent per application (a test host may make several applications in turn). */
    public static synchronized PushAgent getInstance(Context context) {
        Context app = context.getApplicationContext();
        if (sInstance == null || sInstance.mContext != app) {
            sInstance = new PushAgent(app);
        }
        return sInstance;
    }

    /** false: no notification is posted while the app is in the foreground. */
    public void setNotificaitonOnForeground(boolean show) {
        mNotificationOnForeground = show;
    }

    boolean isNotificationOnForeground() {
        return mNotificationOnForeground;
    }

    /**
     * Answers on a worker thread, as the service does: the device token, made on the first
     * registration and kept; a failure when UMConfigure.init has not given an app key.
     */
    public void register(final IUmengRegisterCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(UMConfigure.getAppKey())) {
                    callback.onFailure("-1", "UMConfigure.init was not called");
                } else {
                    callback.onSuccess(deviceToken());
                }
            }
        }, "PushAgent.register").start();
    }

    private synchronized String deviceToken() {
        SharedPreferences prefs = mContext.getSharedPreferences("umeng_push", Context.MODE_PRIVATE);
        String token = prefs.getString("device_token", null);
        if (token == null) {
            // The real token is issued by Umeng's servers; here it is a random UUID without
            // dashes, 32 hex digits, made on this device.
            token = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("device_token", token).apply();
        }
        return token;
    }

    public void setMessageHandler(UmengMessageHandler handler) {
        mMessageHandler = handler;
    }

    public void setNotificationClickHandler(UmengNotificationClickHandler handler) {
        mClickHandler = handler;
    }

    /** The service counts the app's starts; here the count is only kept. */
    public void onAppStart() {
        mAppStarts++;
    }

    /**
     * Stands for the service: msg reaches this device, and goes to the message handler on the main
     * thread.
     */
    public void deliver(final UMessage msg) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                mMessageHandler.dealWithNotificationMessage(mContext, msg);
            }
        });
    }

    /** A tap on msg's notification: goes to the click handler, if one is set. */
    public void click(Context context, UMessage msg) {
        if (mClickHandler != null) {
            mClickHandler.dealWithCustomAction(context, msg);
        }
    }
}
