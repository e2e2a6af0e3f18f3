/*
 * Sets up the Umeng push SDK and passes its events on to a native-side callback. initFramework
 * initializes the SDK and registers for a device token. It reports the token or the error message,
 * together with the ROM name, through m_callback on the main thread. It also filters incoming
 * notifications against local ones, and on a notification click it relaunches the app and forwards
 * the custom payload through tellToApp. Each remote notification id let through is recorded in
 * m_remoteNotificationSet, which existsRemoteNotification queries. Call setCallback before events
 * arrive: each report checks m_callback for null and drops the event rather than queueing it.
 */
package com.velvefen.uilib.push;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.app.NotificationManagerCompat;
import android.text.TextUtils;

import com.umeng.commonsdk.UMConfigure;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengMessageHandler;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.entity.UMessage;
import com.velvefen.uilib.UIApplication;
import com.velvefen.uilib.events.CppCommonCallback;
import com.velvefen.uilib.notification.YoNotificationManager;
import com.velvefen.uilib.utils.YoAssert;

import java.util.HashSet;

import org.android.agoo.huawei.HuaWeiRegister;
import org.android.agoo.mezu.MeizuRegister;
import org.android.agoo.xiaomi.MiPushRegistar;
import org.json.JSONException;
import org.json.JSONObject;

public class YoPushNotification
{
    private static final String TAG = "YoPushNotification";

    /**
     * Receives "setToken", "setError" and "setNotification" events; while it is null those events
     * are lost.
     */
    private static CppCommonCallback m_callback = null;

    public static void setCallback(CppCommonCallback callback)
    {
        m_callback = callback;
    }

    private static void __assertMainThread()
    {
        YoAssert.assert_ui_thread();
    }

    public static void initFramework()
    {
        Application app = UIApplication.getApplication();
        UMConfigure.init(app, "YOUR_UMENG_APP_KEY","VelveFen", UMConfigure.DEVICE_TYPE_PHONE,"YOUR_UMENG_MESSAGE_SECRET");
        PushAgent pushAgent = PushAgent.getInstance(app);
        pushAgent.setNotificaitonOnForeground(false);

        // initFramework must run on the UI thread; the assertion sits just before registration.
        __assertMainThread();
        pushAgent.register(new IUmengRegisterCallback() {
            @Override
            public void onSuccess(String token) {
                // Posts to the main looper so m_callback is always invoked on the UI thread,
                // whatever thread the SDK calls onSuccess from.
                Handler ui_post = new android.os.Handler(Looper.getMainLooper());
                ui_post.post(new Runnable() {
                    @Override
                    public void run() {

                        String rom_name = YoPushUtility.getRomName();
                        // A null or empty token is not reported.
                        if (m_callback != null && !TextUtils.isEmpty(token)) {
                            m_callback.invoke("setToken", token, rom_name);
                        }
                    }
                });
            }

            @Override
            public void onFailure(String code, String message) {
                Handler ui_post = new android.os.Handler(Looper.getMainLooper());
                ui_post.post(new Runnable() {
                    @Override
                    public void run() {
                        String rom_name = YoPushUtility.getRomName();
                        // Only a non-empty message is reported; the code argument is not passed
                        // on.
                        if (m_callback != null && !TextUtils.isEmpty(message)) {
                            m_callback.invoke("setError", message, rom_name);
                        }
                    }
                });
            }
        });

        pushAgent.setMessageHandler(new UmengMessageHandler(){
            @Override
            public void dealWithNotificationMessage(Context context, UMessage msg) {
                try {
                    __assertMainThread();
                    // msg.custom must be JSON with a string "to" and an int "uid"; for example
                    // "chat" and 42 give the id "chat.42". A missing key or malformed JSON throws,
                    // and the notification is not shown.
                    JSONObject obj = new JSONObject(msg.custom);
                    String to = obj.getString("to");
                    int uid = obj.getInt("uid");
                    String id = to + "." + uid;
                    // When a local notification with the same id exists, the remote one is not
                    // shown, so one event does not appear twice; the id is recorded before the
                    // base handler displays it.
                    if (!YoNotificationManager.existsLocalNotification(id))
                    {
                        m_remoteNotificationSet.add(id);
                        super.dealWithNotificationMessage(context,msg);
                    }
                }catch (JSONException e)
                {

                }
            }
        });

        pushAgent.setNotificationClickHandler(new UmengNotificationClickHandler(){
            @Override
            public void dealWithCustomAction(Context context, UMessage msg) {

                __assertMainThread();
                String custom = msg.custom;
                // Starts the app's launcher intent from the click context, bringing the app
                // forward before the payload is delivered.
                Intent intent = UIApplication.getApplication().getPackageManager().getLaunchIntentForPackage(UIApplication.getApplication().getPackageName());
                context.startActivity(intent);
                // tellToApp posts, so the native side gets the payload after this handler returns.
                tellToApp(custom);
            }
        });

        pushAgent.onAppStart();

        // Vendor channels register only outside the ":channel" process; MIUI is checked first,
        // then Huawei, then Meizu, and any other ROM registers nothing here.
        if (!YoPushUtility.isChannelProcess())
        {

            if (YoPushUtility.isMiUIRom())
                MiPushRegistar.register(app,"YOUR_MI_APP_ID","YOUR_MI_APP_KEY");
            else if (YoPushUtility.isHuaweiRom())
                HuaWeiRegister.register(app);
            else if (YoPushUtility.isMeizuRom())
                MeizuRegister.register(app,"YOUR_MEIZU_APP_ID","YOUR_MEIZU_APP_KEY");

        }
    }

    public static boolean isNotificationEnabled()
    {
        return NotificationManagerCompat.from(UIApplication.getApplication()).areNotificationsEnabled();
    }

    /**
     * Opens the system app-details screen for this package, where the user can change notification
     * permission.
     */
    public static void switchToNotificationSettings()
    {

        Intent intent = new Intent();
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.parse("package:" + UIApplication.getApplication().getPackageName()));
        // Started from the application context, so it needs a task of its own.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        UIApplication.getApplication().startActivity(intent);
    }

    /**
     * Ids are added only in dealWithNotificationMessage and never removed here, so the set lasts
     * for the life of the process.
     */
    private static HashSet<String> m_remoteNotificationSet = new HashSet<String>();
    public static boolean existsRemoteNotification(String id)
    {
        return m_remoteNotificationSet.contains(id);
    }


    /**
     * Runs on the UI thread, only from the runnable posted by tellToApp.
     */
    private static void __uiTellToApp(String msg)
    {
        if (m_callback != null) {
            m_callback.invoke("setNotification", msg);
        }
    }

    /**
     * Can be called from any thread; delivery happens later on the UI thread, and the message is
     * dropped if no callback is set when it runs.
     */
    public static void tellToApp(final String msg)
    {
        Handler ui_post = new android.os.Handler(Looper.getMainLooper());
        ui_post.post(new Runnable() {
            @Override
            public void run() {
                __uiTellToApp(msg);
            }
        });
    }
}
