/*
 * Pairs a MIME type with an input stream so the web view client can build a WebResourceResponse
 * for a custom-scheme request. Only code in this package can construct it.
 */
package com.velvefen.uilib.webview;

import com.facebook.proguard.annotations.DoNotStrip;

import java.io.InputStream;

@DoNotStrip
public class AsyncInputStreamInfo {

    private String mMime;
    private
    InputStream mStream;

    AsyncInputStreamInfo(String mime, InputStream stream)
    {
        mMime = mime;
        mStream = stream;
    }

    public String getMime() {
        return mMime;
    }

    public InputStream getStream() {
        return mStream;
    }
}
