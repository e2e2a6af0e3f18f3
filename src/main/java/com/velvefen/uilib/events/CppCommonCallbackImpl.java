package com.velvefen.uilib.events;

import com.facebook.jni.HybridData;
import com.facebook.proguard.annotations.DoNotStrip;
import com.velvefen.uilib.utils.Arguments;
import com.velvefen.uilib.utils.ReadableNativeArray;

// Holds a native callback without a return value
@DoNotStrip
public class CppCommonCallbackImpl implements CppCommonCallback {
    @DoNotStrip
    private final HybridData mHybridData;

    /**
     * The constructor is private, so Java code outside this class cannot create instances.
     */
    @DoNotStrip
    private CppCommonCallbackImpl(HybridData hybridData) {
        mHybridData = hybridData;
    }

    /**
     * Invokes the callback with a set of arguments which are forwarded to the native side.
     *
     * @param args  Zero or more objects that can be passed to native code
     */
    @Override
    public void invoke(Object... args) {
        // Packs the Java arguments into one native array and hands it to native code; nothing is
        // returned.
        nativeInvoke(Arguments.fromJavaArgs(args));
    }

    public native void nativeInvoke(ReadableNativeArray arr);

}
