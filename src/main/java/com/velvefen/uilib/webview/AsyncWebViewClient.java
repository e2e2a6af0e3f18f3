/*
 * Connects a WebView's navigation and loading events to a YoDocumentCallback and serves
 * custom-scheme resources from the global protocol factory. mMainUrl tracks the current main-frame
 * URL. It is updated on navigation, on page start and on main-frame intercepts. It is passed as
 * the referring URL when a factory stream is requested, and it decides which legacy errors concern
 * the main page. Requests whose scheme the factory does not claim, or that get no stream, return
 * null so the WebView loads them itself.
 */
package com.velvefen.uilib.webview;

import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.velvefen.uilib.utils.YoLog;

public class AsyncWebViewClient extends WebViewClient {

    private static final String TAG = "AsyncWebViewClient";

    /**
     * Volatile because shouldInterceptRequest runs off the UI thread while the navigation
     * callbacks that write this field run on it.
     */
    private volatile String mMainUrl;


    private YoDocumentCallback mDocumentCallback;

    public AsyncWebViewClient(YoDocumentCallback callback)
    {
        mDocumentCallback = callback;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        YoLog.d(TAG, "shouldOverrideUrlLoading mainurl:"+url);
        // The legacy overload has no frame information, so every URL it sees is taken as the main
        // URL.
        mMainUrl = url;
        if (mDocumentCallback != null) {
            if (mDocumentCallback.shouldOverrideUrlLoading(url)) {
                return true;
            }
        }
        // When the filter does not cancel, the default WebViewClient decision applies.
        return super.shouldOverrideUrlLoading(view, url);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {

        YoLog.d(TAG, "shouldOverrideUrlLoading mainurl="+request.getUrl().toString());

        // Subframe navigations leave mMainUrl unchanged, so error matching and referrers still
        // follow the top page.
        if (request.isForMainFrame()) {
            mMainUrl = request.getUrl().toString();
        }
        if (mDocumentCallback != null) {
            if (mDocumentCallback.shouldOverrideUrlLoading(request.getUrl().toString())) {
                return true;
            }
        }

        return false; // not to interception
    }


    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {

        mMainUrl = url;
        super.onPageStarted(view, url, favicon);
    }

    @Override
    public void onPageFinished(WebView view, String url) {

        YoLog.d(TAG, "onPageFinished:"+url);
        super.onPageFinished(view, url);
        // The callback hears of the finished page only after the base handler has run.
        if (mDocumentCallback != null) {
            mDocumentCallback.onPageFinished(url);
        }
    }

    @Override
    public void onLoadResource(WebView view, String url) {
        YoLog.d(TAG, "onLoadResource:"+url);
        // Any Throwable from the base call is logged and not rethrown, so a resource notification
        // cannot escape this method.
        try {
            super.onLoadResource(view, url);
        }
        catch (Throwable t)
        {
            YoLog.e(TAG, "onLoadResource error:"+t);
        }
    }

    @Override
    public void onPageCommitVisible(WebView view, String url) {
        YoLog.d(TAG, "onPageCommitVisible:"+url);
        super.onPageCommitVisible(view, url);
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String requestUrl) {
        YoLog.d("shouldInterceptRequest",requestUrl);

        // Without a registered factory, every request falls through to normal loading.
        if (WebProtocolFactoryGlobal.hasFactory()) {
            String ref_url = mMainUrl;
            Uri url = Uri.parse(requestUrl);

            YoLog.d(TAG, "shouldInterceptRequest ref="+ref_url+" this_url="+requestUrl);
            // The factory decides by scheme alone whether it serves a URL; a request whose scheme
            // it has not claimed is left to the WebView.
            if (WebProtocolFactoryGlobal.getFactory().hasScheme(url.getScheme())) {
                AsyncInputStreamInfo sInfo = WebProtocolFactoryGlobal.getFactory().
                        getStreamInfo(ref_url, view.hashCode(), url.toString());

                if (sInfo != null && sInfo.getStream() != null) {
                    // The response always declares UTF-8, whatever the stream holds; a null result
                    // or a null stream falls through to normal loading.
                    return new WebResourceResponse(sInfo.getMime(), "UTF-8", sInfo.getStream());
                } else {
                    YoLog.d("WebResourceResponse", "no AsyncInputStreamInfo");
                }
            } else {
                YoLog.d("WebResourceResponse", "no such Scheme:" + url.getScheme());
            }
        }
        return null;
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        YoLog.d("shouldInterceptRequest",request.toString());

        // This overload refreshes mMainUrl for main-frame requests before the lookup, so the
        // referrer passed is the page being loaded.
        if (request.isForMainFrame()) {
            mMainUrl = request.getUrl().toString();
        }
        if (WebProtocolFactoryGlobal.hasFactory()) {
            Uri url = request.getUrl();
            String ref_url = mMainUrl;
            if (WebProtocolFactoryGlobal.getFactory().hasScheme(url.getScheme())) {
                AsyncInputStreamInfo sInfo = WebProtocolFactoryGlobal.getFactory().
                        getStreamInfo(ref_url, view.hashCode(), url.toString());

                if (sInfo != null && sInfo.getStream() != null) {
                    return new WebResourceResponse(sInfo.getMime(), "UTF-8", sInfo.getStream());
                } else {
                    YoLog.d("WebResourceResponse", "no AsyncInputStreamInfo");
                }
            } else {
                YoLog.d("WebResourceResponse", "no such Scheme:" + url.getScheme());
            }
        }
        return null;
    }


    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

        // Errors are matched to the main page by exact string equality with mMainUrl, so a failing
        // URL written differently is not reported.
        if (mDocumentCallback != null)
        {
            // Only report errors of the main page.
            if (failingUrl.equals(mMainUrl)) {
                mDocumentCallback.OnLoadUrlError(failingUrl);
            }
        }
        super.onReceivedError(view, errorCode, description, failingUrl);
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        // This overload relies on the request's main-frame flag rather than comparing URLs, and it
        // does not call the base handler.
        if (mDocumentCallback != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (request.isForMainFrame()) {
                mDocumentCallback.OnLoadUrlError(request.getUrl().toString());
            }
        }
    }

    @Override
    public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
        // HTTP error statuses on the main frame are reported through the same OnLoadUrlError
        // callback as network failures.
        if (mDocumentCallback != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (request.isForMainFrame()) {
                mDocumentCallback.OnLoadUrlError(request.getUrl().toString());
            }
        }
        super.onReceivedHttpError(view, request, errorResponse);
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        if (mDocumentCallback != null) {
        }
        super.onReceivedSslError(view, handler, error);
    }

    @Override
    public void onScaleChanged(WebView view, float oldScale, float newScale) {
        super.onScaleChanged(view, oldScale, newScale);
    }

    private WebResourceResponse __Handle(WebView view, String url)
    {
        WebResourceResponse response = null;
        int pos = url.indexOf(':');
        if (pos > 0) {
            String scheme = url.substring(0, pos);
            if (WebProtocolFactoryGlobal.getFactory().hasScheme(scheme)) {
                String ref_url = view.getUrl();
                AsyncInputStreamInfo sInfo = WebProtocolFactoryGlobal.getFactory().
                        getStreamInfo(ref_url, view.hashCode(), url);
                if (sInfo != null) {
                    response = new WebResourceResponse(sInfo.getMime(), "UTF-8", sInfo.getStream());
                }
            }
        }

        return response;
    }
}
