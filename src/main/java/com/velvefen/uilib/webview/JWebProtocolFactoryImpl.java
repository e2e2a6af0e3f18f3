/*
 * Implements the protocol factory by forwarding both calls to native methods. Instances come only
 * through the private constructor with a HybridData handle, which ties each object to its native
 * counterpart.
 */
package com.velvefen.uilib.webview;

import com.facebook.jni.HybridData;
import com.facebook.proguard.annotations.DoNotStrip;

@DoNotStrip
public class JWebProtocolFactoryImpl implements JWebProtocolFactory {

    @Override
    public boolean hasScheme(String s)
    {
        return hasScheme2(s);
    }

    public native boolean hasScheme2(String scheme);

    @Override
    public AsyncInputStreamInfo getStreamInfo(String ref_url, int viewId, String url)
    {
        return getStreamInfo2(ref_url, viewId, url);
    }

    public native AsyncInputStreamInfo getStreamInfo2(String ref_url, int viewId, String url);

    /**
     * This field holds the native peer handle that fbjni uses to route the native calls to this
     * instance. It is kept unstripped like the constructor.
     */
    @DoNotStrip
    private final HybridData mHybridData;

    @DoNotStrip
    private JWebProtocolFactoryImpl( HybridData hybridData)
    {
        mHybridData = hybridData;
    }

}
