/*
 * Logs chrome events from a WebView and forwards received page titles to the YoDocumentCallback.
 * Icon, new-window and permission events are only logged and then handed to WebChromeClient's
 * default behavior.
 */
package com.velvefen.uilib.webview;

import android.graphics.Bitmap;
import android.os.Message;
import android.webkit.PermissionRequest;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.velvefen.uilib.utils.YoLog;

public class YoWebChromeClient extends WebChromeClient {

    private static String TAG = "YoWebChromeClient";

    private YoDocumentCallback mDocumentCallback;

    public YoWebChromeClient(YoDocumentCallback documentCallback)
    {
        mDocumentCallback = documentCallback;
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        YoLog.d(TAG, "onReceivedTitle:"+title);
        super.onReceivedTitle(view, title);
        // The title reaches the callback after the base handler runs; with no callback set it is
        // only logged.
        if (mDocumentCallback != null) {
            mDocumentCallback.onTitleChanged(title);
        }

    }

    @Override
    public void onReceivedIcon(WebView view, Bitmap icon) {
        YoLog.d(TAG, "onReceivedIcon:");
        super.onReceivedIcon(view, icon);
    }

    @Override
    public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
        YoLog.d(TAG, "onCreateWindow:");
        // The base method returns false, so no new window is created for the page.
        return super.onCreateWindow(view, isDialog, isUserGesture, resultMsg);
    }

    @Override
    public void onPermissionRequest(PermissionRequest request) {
        YoLog.d(TAG, "onPermissionRequest:"+request);
        // The base implementation denies the request, so pages get no requested permission through
        // this client.
        super.onPermissionRequest(request);
    }

    @Override
    public void onPermissionRequestCanceled(PermissionRequest request) {
        YoLog.d(TAG, "PermissionRequest:"+request);
        super.onPermissionRequestCanceled(request);
    }
}
