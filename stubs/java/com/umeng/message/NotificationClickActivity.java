// Part of the Umeng push stand-in (the SDK's servers cannot be reached): the screenless target of a
// tap on a notification that UmengMessageHandler posted. It hands the message to the agent's click
// handler, with itself as the context, and closes.
package com.umeng.message;

import android.app.Activity;
import android.os.Bundle;

import com.umeng.message.entity.UMessage;

public class NotificationClickActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PushAgent.getInstance(this).click(this, UMessage.from(getIntent()));
        finish();
    }
}
