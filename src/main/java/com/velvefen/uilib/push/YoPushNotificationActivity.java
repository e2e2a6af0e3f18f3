/*
 * Activity opened for a tapped vendor-channel push notification. onCreate starts the app's
 * launcher activity in a new task, then onMessage parses the intent's "body" extra and forwards
 * its nested body.custom string to YoPushNotification.tellToApp, which delivers it on the UI
 * thread.
 */
package com.velvefen.uilib.push;

import android.content.Intent;
import android.os.Bundle;

import com.umeng.message.UmengNotifyClickActivity;
import com.velvefen.uilib.UIApplication;
import com.velvefen.uilib.utils.YoLog;

import org.json.JSONException;
import org.json.JSONObject;

public class YoPushNotificationActivity extends UmengNotifyClickActivity {

    private static final String TAG = "YoPushNotificationActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent mainHomeIntent = UIApplication.getApplication().getPackageManager().getLaunchIntentForPackage(UIApplication.getApplication().getPackageName());
        // NEW_TASK is needed to launch into the app's own task; RESET_TASK_IF_NEEDED brings that
        // task forward in its launch state.
        mainHomeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        startActivity(mainHomeIntent);
    }

    @Override
    public void onMessage(Intent intent) {
        super.onMessage(intent);
        try{
            String bodyText = intent
                    .getStringExtra("body");
            // The expected shape is {"body":{"custom":"..."}}; a missing key is skipped silently,
            // while invalid JSON is logged.
            JSONObject obj = new JSONObject(bodyText);
            if (obj.has("body")){
                JSONObject body = obj.getJSONObject("body");
                if (body.has("custom"))
                {
                    String msg = body.getString("custom");
                    __tellToApp(msg);
                }
            }
        }catch (JSONException e)
        {
            YoLog.e(TAG,e);
        }
    }

    private void __tellToApp(String msg)
    {
        YoPushNotification.tellToApp(msg);
    }
}
