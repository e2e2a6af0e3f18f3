/*
 * Bare started service; onBind returns null, so clients cannot bind to it.
 */
package com.velvefen.uilib.services;

import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;

public class YoLocalService extends YoBaseService {

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {

        return null;
    }

}
