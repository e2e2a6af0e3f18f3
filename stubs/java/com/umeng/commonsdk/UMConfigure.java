// Stand-in for UMConfigure of the Umeng SDK (com.umeng.commonsdk), whose servers cannot be reached:
// init records the settings for the push stand-in.
package com.umeng.commonsdk;

import android.content.Context;

public class UMConfigure {
    public static final int DEVICE_TYPE_PHONE = 1;

    private static String sAppKey;
    private static String sChannel;
    private static int sDeviceType;
    private static String sPushSecret;

    /**
     * Ignores context, which the real init uses to start the SDK.
     */
    public static void init(Context context, String appKey, String channel, int deviceType,
                            String pushSecret) {
        sAppKey = appKey;
        sChannel = channel;
        sDeviceType = deviceType;
        sPushSecret = pushSecret;
    }

    /** Null until init. */
    public static String getAppKey() {
        return sAppKey;
    }
}
