// Stand-in for UmengMeizuPushReceiver of the Umeng push SDK, whose Meizu channel is not served: a
// message broadcast by the channel (UMessage fields as extras) goes to the push agent.
package com.umeng.message.meizu;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.umeng.message.PushAgent;
import com.umeng.message.entity.UMessage;

public class UmengMeizuPushReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        PushAgent.getInstance(context).deliver(UMessage.from(intent));
    }
}
