/*
 * Meizu push receiver that adds nothing to its Umeng base class.
 */
package com.velvefen.uilib.push.platform;

import com.umeng.message.meizu.UmengMeizuPushReceiver;

public class YoMeizuPushReceiver extends UmengMeizuPushReceiver {
    public YoMeizuPushReceiver() {
        super();
    }
}
