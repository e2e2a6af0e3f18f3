/*
 * A single broadcast receiver that, once registerReceiver is called, listens for connectivity
 * changes and forwards the current network type to native callbacks keyed by id. On each change,
 * every callback gets "onDisconnected" when NetworkUtils reports no network and "onconnected"
 * otherwise, along with the type's ordinal. registerReceiver and unregisterReceiver both use the
 * application context, so calls should come in pairs.
 */
package com.velvefen.uilib.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.velvefen.uilib.events.CppCommonCallback;
import com.velvefen.uilib.utils.YoApplicationContext;

import java.util.LinkedHashMap;
import java.util.Map;

public class YoConnectionChangeReceiver extends BroadcastReceiver {
    private Map<Long, CppCommonCallback> mObservers = new LinkedHashMap<Long, CppCommonCallback>();

    /**
     * The instance is created once, when getInstance first loads this holder class.
     */
    private static class InstanceHolder {
        private static final YoConnectionChangeReceiver INSTANCE = new YoConnectionChangeReceiver();
    }

    public static YoConnectionChangeReceiver getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Callbacks are kept by rid, in the order added; adding under a known rid replaces that one.
     */
    public void addCallback(long rid, CppCommonCallback cb) {
        mObservers.put(rid, cb);
    }

    public void removeCallback(long rid) {
        mObservers.remove(rid);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Broadcasts with any other action are ignored.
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
        context.unregisterReceiver(this);
    }

    private void __notifyObservers(NetworkType networkType) {
        if (networkType == NetworkType.NETWORK_NO) {
            for (CppCommonCallback observer : mObservers.values()) {
                // The ordinal follows NetworkType's declaration order, so reordering that enum
                // changes the values native code receives.
                observer.invoke("onDisconnected", networkType.ordinal());
            }
        } else {
            for (CppCommonCallback observer : mObservers.values()) {
                observer.invoke("onconnected", networkType.ordinal());
            }
        }
    }
}
