/*
 * Abstract base that holds the HybridData handle linking a Java object to its native peer, kept by
 * DoNotStrip; toString is implemented natively.
 */
package com.velvefen.uilib.utils;

import com.facebook.jni.HybridData;
import com.facebook.proguard.annotations.DoNotStrip;

@DoNotStrip
public abstract class NativeArray {
    @DoNotStrip
    private HybridData mHybridData;

    protected NativeArray(HybridData hybridData) {
        mHybridData = hybridData;
    }

    @Override
    public native String toString();
}
