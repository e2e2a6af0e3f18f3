/*
 * IntentService with an empty onHandleIntent that refuses binding by returning null; the
 * constructor passes its name on to IntentService for the worker thread.
 */
package com.velvefen.uilib.services;

import android.app.IntentService;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;

public class YoRemoteService extends IntentService {
    public YoRemoteService(String name) {
        super(name);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {

    }
}
