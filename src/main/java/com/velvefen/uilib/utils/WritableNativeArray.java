/*
 * Java side of a native array: initHybrid creates the native object and returns the HybridData
 * that the superclass keeps, and each push appends one value in call order. @DoNotStrip keeps
 * ProGuard from removing or renaming the class that native code refers to.
 */
package com.velvefen.uilib.utils;

import com.facebook.jni.HybridData;
import com.facebook.proguard.annotations.DoNotStrip;

/**
 * Native array that Java fills by appending. It is passed to native code as a ReadableNativeArray.
 */
@DoNotStrip
public class WritableNativeArray extends ReadableNativeArray implements IWritableArray {

    public WritableNativeArray() {
        super(initHybrid());
    }

    private static native HybridData initHybrid();

    @Override
    public native void pushNull();

    @Override
    public native void pushBoolean(boolean value);

    @Override
    public native void pushDouble(double value);

    @Override
    public native void pushInt(int value);

    @Override
    public native void pushString(String value);

    @Override
    public native void pushObject(Object object);
}
