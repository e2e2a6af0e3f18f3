// Stand-in for UmengNotificationClickHandler of the Umeng push SDK, whose servers cannot be
// reached: what a tap on a push notification does.
package com.umeng.message;

import android.content.Context;

import com.umeng.message.entity.UMessage;

public abstract class UmengNotificationClickHandler {
    public abstract void dealWithCustomAction(Context context, UMessage msg);
}
