// Stand-in for the Xiaomi channel registrar of the Umeng push SDK (org.android.agoo), whose vendor
// channel is not served: records the call.
package org.android.agoo.xiaomi;

import android.content.Context;

public class MiPushRegistar {
    private static String sAppId;
    private static String sAppKey;

    /**
     * Only keeps the ids; the SDK's register signs the app up with the phone maker's push service.
     */
    public static void register(Context context, String appId, String appKey) {
        sAppId = appId;
        sAppKey = appKey;
    }
}
