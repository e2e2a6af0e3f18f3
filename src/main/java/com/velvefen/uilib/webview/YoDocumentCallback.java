/*
 * Forwards load errors, title changes and page finishes to a native CppCommonCallback, naming each
 * event. Navigation requests go through a separate filter callback. Either callback may be unset;
 * then events are dropped and navigation is allowed.
 */
package com.velvefen.uilib.webview;

import com.velvefen.uilib.events.CppCommonCallback;
import com.velvefen.uilib.utils.NativeJson;
import com.velvefen.uilib.utils.YoLog;

public class YoDocumentCallback {


    public void OnLoadUrlError(String failingUrl) {
        if (documentEventCallback != null) {
            documentEventCallback.invoke("OnLoadUrlError", failingUrl);
        }
    }

    public void onTitleChanged(String title)
    {
        if (documentEventCallback != null) {
            documentEventCallback.invoke("onTitleChanged", title);
        }
    }

    public void onPageFinished(String url)
    {
        if (documentEventCallback != null) {
            documentEventCallback.invoke("onPageFinished", url);
        }
    }

    public boolean shouldOverrideUrlLoading(final String url)
    {
        boolean bCancel = false;
        if (browseNavigateFilter != null)
        {
            // The filter gives its verdict by setting "cancel" in the NativeJson it receives. It
            // starts as false, so a filter that leaves it alone allows the navigation.
            NativeJson ret = new NativeJson();
            ret.putBoolean("cancel",false);
            browseNavigateFilter.invoke("shouldOverrideUrlLoading", url, ret);
            bCancel = ret.getBoolean("cancel");
            if (bCancel) {
                YoLog.d("WebView", "url="+url +" is canceled.");
            }
        }
        return bCancel;
    }

    public void setBrowseNavigateFilter(CppCommonCallback browseNavigateFilter) {
        this.browseNavigateFilter = browseNavigateFilter;
    }

    private CppCommonCallback                    browseNavigateFilter;
    private CppCommonCallback                    documentEventCallback;

    public void setDocumentEventCallback(CppCommonCallback documentEventCallback) {
        this.documentEventCallback = documentEventCallback;
    }
}
