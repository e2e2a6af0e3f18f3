/*
 * Forwards url and request strings to a native method, backed by the HybridData peer that fbjni
 * uses to tie this object to native state. Calls with a null url or request are logged and
 * dropped.
 */
package com.velvefen.uilib.controls;

import com.facebook.jni.HybridData;
import com.facebook.proguard.annotations.DoNotStrip;
import com.velvefen.uilib.utils.YoLog;
import com.velvefen.uilib.webview.IAsyncResponse;

public class JavascriptHandlerImpl implements IJavascriptHandler{
    @DoNotStrip
    private final HybridData mHybridData;

    @DoNotStrip
    private JavascriptHandlerImpl(HybridData hybridData) {
        mHybridData = hybridData;
    }

    @Override
    public void handle(String url,String request, IAsyncResponse callback){
        // Both strings must be non-null; the callback is passed on without a check.
        if(url != null && request != null){
            handle2(url, request, callback);
        }else{
            YoLog.e("JavascriptHandlerImpl","handle error.");
        }
    }
    public native void handle2(String url, String request, IAsyncResponse callback);

}
