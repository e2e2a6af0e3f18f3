// Stand-in for UMessage of the Umeng push SDK, whose servers cannot be reached: one push message.
package com.umeng.message.entity;

import android.content.Intent;

public class UMessage {
    public String msg_id;
    public String title;
    public String text;
    /** The app's own payload. */
    public String custom;

    /** Puts the fields into intent as extras of the same names. */
    public Intent putInto(Intent intent) {
        // putInto and from exist only in this stub; the SDK's UMessage is built from the message's
        // JSON instead.
        return intent.putExtra("msg_id", msg_id).putExtra("title", title)
                .putExtra("text", text).putExtra("custom", custom);
    }

    /** The message that putInto put into intent. */
    public static UMessage from(Intent intent) {
        UMessage msg = new UMessage();
        msg.msg_id = intent.getStringExtra("msg_id");
        msg.title = intent.getStringExtra("title");
        msg.text = intent.getStringExtra("text");
        msg.custom = intent.getStringExtra("custom");
        return msg;
    }
}
