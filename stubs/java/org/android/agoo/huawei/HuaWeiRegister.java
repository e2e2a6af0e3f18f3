// Stand-in for the Huawei channel registrar of the Umeng push SDK (org.android.agoo), whose vendor
// channel is not served: records the call.
package org.android.agoo.huawei;

import android.app.Application;

public class HuaWeiRegister {
    private static Application sApp;

    /**
     * Only keeps app; the SDK's register signs the app up with the phone maker's push service.
     */
    public static void register(Application app) {
        sApp = app;
    }
}
