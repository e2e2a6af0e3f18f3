package com.velvefen.uilib.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.velvefen.uilib.events.CppCommonCallback;
import com.velvefen.uilib.utils.YoApplicationContext;

import java.util.ArrayList;
import java.util.List;

/**
 * One process-wide receiver. Observers get the NetworkType ordinal, so reordering that enum
 * changes the values they receive.
 */
public class YoConnectionChangeReceiver extends BroadcastReceiver {
    private List<CppCommonCallback> mObservers = new ArrayList<CppCommonCallback>();

    private static class InstanceHolder {
        private static final YoConnectionChangeReceiver INSTANCE = new YoConnectionChangeReceiver();
    }

    public static YoConnectionChangeReceiver getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * rid is ignored. Adding the same callback twice notifies it twice.
     */
    public void addCallback(long rid, CppCommonCallback cb) {
        mObservers.add(cb);
    }

    public void removeCallback(long rid) {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            NetworkType networkType = NetworkUtils.getNetworkType(context);
            __notifyObservers(networkType);
        }
    }

    public void registerReceiver() {
        Context context = YoApplicationContext.getContext();
        IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        context.registerReceiver(this, intentFilter);
    }

    public void unregisterReceiver() {
        Context context = YoApplicationContext.getContext();
        // Android throws IllegalArgumentException if this receiver is not registered.
        context.unregisterReceiver(this);
    }

    private void __notifyObservers(NetworkType networkType) {
        // The event names differ in case ("onDisconnected" and "onconnected"), and receivers must
        // match them exactly.
        if (networkType == NetworkType.NETWORK_NO) {
            for (CppCommonCallback observer : mObservers) {
                observer.invoke("onDisconnected", networkType.ordinal());
            }
        } else {
            for (CppCommonCallback observer : mObservers) {
                observer.invoke("onconnected", networkType.ordinal());
            }
        }
    }
}
