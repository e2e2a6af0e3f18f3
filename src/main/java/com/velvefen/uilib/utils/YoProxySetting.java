/*
 * Applies the JVM's http.proxyHost and http.proxyPort properties to WebView's network stack. It
 * delivers a PROXY_CHANGE intent straight to the receivers that stack registered, found by
 * reflection over the application's LoadedApk. setProxy and resetProxy differ only in the
 * ProxyInfo they send.
 */
package com.velvefen.uilib.utils;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Proxy;
import android.net.ProxyInfo;
import android.webkit.WebView;

import java.lang.reflect.Field;
import java.util.Map;

/**
 * Hands the proxy named by the http.proxyHost/http.proxyPort properties to WebView.
 */
public class YoProxySetting {

    private static final String TAG = "YoProxySetting";

    public static boolean hasProxy() {
        String host = System.getProperty("http.proxyHost");
        // A missing host and an empty host both count as no proxy.
        return host != null && !host.isEmpty();
    }

    /**
     * Port 80 when http.proxyPort is not set.
     */
    public static void setProxy(WebView webView) {
        String port = System.getProperty("http.proxyPort");
        // A port that is not numeric makes parseInt throw NumberFormatException out of setProxy.
        int nPort = (port == null || port.isEmpty()) ? 80 : Integer.parseInt(port);
        // buildDirectProxy with no exclusion list sends every host through the proxy.
        __notifyProxyChange(webView, ProxyInfo.buildDirectProxy(System.getProperty("http.proxyHost"), nPort));
    }

    /**
     * Takes the proxy away again: WebView goes back to the system's settings.
     */
    public static void resetProxy(WebView webView) {
        __notifyProxyChange(webView, null);
    }

    /**
     * The framework has no public proxy setter for WebView. Its network stack listens for
     * PROXY_CHANGE through a receiver registered on the application context, so the change is
     * handed to that receiver directly.
     */
    private static void __notifyProxyChange(WebView webView, ProxyInfo info) {
        Context app = webView.getContext().getApplicationContext();
        Intent intent = new Intent(Proxy.PROXY_CHANGE_ACTION);
        // Proxy.EXTRA_PROXY_INFO, hidden from the SDK.
        intent.putExtra("android.intent.extra.PROXY_INFO", info);
        try {
            // mLoadedApk and mReceivers are non-public framework fields; if either lookup fails,
            // the exception is caught and the change is only logged.
            Field apkField = Application.class.getDeclaredField("mLoadedApk");
            apkField.setAccessible(true);
            Object apk = apkField.get(app);
            Field receiversField = apk.getClass().getDeclaredField("mReceivers");
            receiversField.setAccessible(true);
            // Context -> (BroadcastReceiver -> dispatcher)
            Map<?, ?> all = (Map<?, ?>) receiversField.get(apk);
            for (Object receivers : all.values()) {
                for (Object receiver : ((Map<?, ?>) receivers).keySet()) {
                    // Receivers are matched by a substring of the class name, and every matching
                    // receiver under every context gets the intent. onReceive is called directly
                    // on the current thread and no broadcast is sent, so no other receiver sees
                    // the intent.
                    if (receiver.getClass().getName().contains("ProxyChangeListener")) {
                        ((BroadcastReceiver) receiver).onReceive(app, intent);
                    }
                }
            }
        } catch (Exception e) {
            YoLog.e(TAG, e);
        }
    }
}
