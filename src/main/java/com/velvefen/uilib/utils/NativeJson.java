/*
 * Java face of a native JSON object: every getter, putter, has and toString is a native method
 * acting on the peer behind mHybridData. The public constructor creates a fresh native peer
 * through initHybrid, while the protected one wraps a peer that already exists. Keys are plain
 * strings and values are limited to boolean, double, int and String.
 */
package com.velvefen.uilib.utils;

import com.facebook.jni.HybridData;
import com.facebook.proguard.annotations.DoNotStrip;

@DoNotStrip
public class NativeJson  implements INativeJson  {

    /**
     * Handle to the native peer, kept by DoNotStrip so its name survives shrinking.
     */
    @DoNotStrip
    private HybridData mHybridData;

    protected NativeJson(HybridData hybridData) {
        mHybridData = hybridData;
    }

    public NativeJson() {
        mHybridData = initHybrid();
    }
    /**
     * Allocates a new native object and returns the handle that ties it to this instance.
     */
    private static native HybridData initHybrid();


    @Override
    public native boolean getBoolean(String key);

    @Override
    public native double getDouble(String key);

    @Override
    public native int getInt(String key);

    @Override
    public native String getString(String key);

    @Override
    public native boolean has(String key);

    @Override
    public native  void putBoolean(String key, boolean value);

    @Override
    public native void putDouble(String key, double value);

    @Override
    public native void putInt(String key, int value);

    @Override
    public native void putString(String key, String value);

    @Override
    public native String toString();

}
