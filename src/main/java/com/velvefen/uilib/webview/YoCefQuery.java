/*
 * Exposes a JavaScript bridge object named cpp_js_bridge on a YoWebView. Page script calls call
 * with a request and a call id, and the request is passed to the view's handleJs on the UI thread.
 * The eventual result goes back by running window.cpp_bridge.callback with the call id and the
 * URL-encoded result. The bridge holds the view weakly, so calls made after the view is freed end
 * quietly.
 */
package com.velvefen.uilib.webview;

import android.annotation.SuppressLint;
import android.os.Build;
import android.webkit.JavascriptInterface;

import com.velvefen.uilib.controls.YoWebView;
import com.velvefen.uilib.utils.YoLog;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLEncoder;

public class YoCefQuery {

    private static final String TAG = "YoWebView";
    private static final String kJsObjectName = "cpp_js_bridge";
    private WeakReference<YoWebView>              mWebView;

    @SuppressLint("SetJavaScriptEnabled")
    public static void enabledJS(YoWebView webView) {
        webView.getSettings().setJavaScriptEnabled(true);
        webView.removeJavascriptInterface(kJsObjectName);
        // Below API 17 no bridge is added, and the page gets no cpp_js_bridge object.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            webView.addJavascriptInterface(new YoCefQuery(webView), kJsObjectName);
        }
        else {
            YoLog.e(TAG, "not support addJavascriptInterface");
        }

        //api >= 16
        webView.getSettings().setAllowFileAccessFromFileURLs(false);
        //api >= 16
        webView.getSettings().setAllowUniversalAccessFromFileURLs(false);

    }

    public YoCefQuery(YoWebView webView)
    {
        mWebView = new WeakReference<YoWebView>(webView);
    }

    @JavascriptInterface
    public String call(final String func, final String request, final String call_id)
    {
        // JavaScript interface calls arrive on a WebView background thread, so the view is only
        // touched inside the posted Runnable.
        final YoWebView       webView = mWebView.get();
        // The real result is delivered later through the JS callback.
        String  result = "";

        if (webView == null) {
            YoLog.d(TAG, "WebView Freed");
            // A null return tells the script the view is gone; otherwise the script always gets an
            // empty string at once.
            return null;
        }

        webView.post(new Runnable() {
            @Override
            public void run() {

                // The URL is read inside the posted Runnable, on the UI thread, as WebView
                // requires.
                final String url = webView.getUrl();

                webView.handleJs(url, request, new IAsyncResponse() {
                    @Override
                    public void onResult(String result) {

                        // The view is fetched again from the weak reference, since the result may
                        // arrive after the view has been freed.
                        YoWebView webView =  mWebView.get();
                        YoLog.d(TAG, "request="+request +" result="+result);
                        YoCefQuery.___callJsBack(webView, call_id, result);
                    }
                });

            }
        });
        return result;
    }

    private static String ___escape(String s) {
        String result =null;
        try {
            // URLEncoder turns spaces into '+', which decodeURIComponent does not undo, so each
            // '+' is replaced with %20; e.g. "a b" becomes "a%20b".
            result = URLEncoder.encode(s, "UTF-8").replaceAll("\\+", "%20");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return result;
    }

    private static void ___callJsBack(YoWebView webView, String call_id, String response)
    {
        if (webView == null) {
            YoLog.d(TAG, "WebView Freed");
            return ;
        }

        // The encoded result contains only characters that fit inside a JS string literal, and the
        // page decodes it back with decodeURIComponent.
        String js_str = String.format("window.cpp_bridge.callback(\"%s\",decodeURIComponent(\"%s\"))", call_id, ___escape(response));
        webView.runJs(js_str);
    }

}
