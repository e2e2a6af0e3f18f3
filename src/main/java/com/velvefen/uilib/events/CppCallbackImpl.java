package com.velvefen.uilib.events;

import com.facebook.jni.HybridData;
import com.facebook.proguard.annotations.DoNotStrip;
import com.velvefen.uilib.utils.Arguments;
import com.velvefen.uilib.utils.ReadableNativeArray;

// Holds a native callback that returns a ReadableNativeArray
@DoNotStrip
public class CppCallbackImpl implements CppCallback {
    @DoNotStrip
    private final HybridData mHybridData;

    @DoNotStrip
    private CppCallbackImpl(HybridData hybridData) {
        // The constructor is private, so Java code outside this class cannot create instances.
        mHybridData = hybridData;
    }

    /**
     * Invokes the callback with a set of arguments which are forwarded to the native side.
     *
     * @param args  Zero or more objects that can be passed to native code
     */
    @Override
    public ReadableNativeArray invoke(Object... args) {
        // Arguments are packed into one native array; the native return value is passed back as
        // returned.
        return nativeInvoke(Arguments.fromJavaArgs(args));
    }

    public native ReadableNativeArray nativeInvoke(ReadableNativeArray arr);

}
