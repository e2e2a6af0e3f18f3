/*
 * Read-only view of a native array: every IReadableArray accessor is a native method working on
 * the HybridData peer held by NativeArray. The only constructor is protected and takes an existing
 * handle, so this class never creates its own peer; index checks and value conversion happen on
 * the native side.
 */
package com.velvefen.uilib.utils;

import com.facebook.jni.HybridData;
import com.facebook.proguard.annotations.DoNotStrip;

/**
 * ReadableArray that wraps a native array stored in a HybridData object.
 */
@DoNotStrip
public class ReadableNativeArray extends NativeArray
        implements IReadableArray {

    protected ReadableNativeArray(HybridData hybridData) {
        super(hybridData);
    }

    @Override
    public native int size();

    @Override
    public native boolean isNull(int index);

    @Override
    public native boolean getBoolean(int index);

    @Override
    public native double getDouble(int index);

    @Override
    public native String getString(int index);

    @Override
    public native Object getObject(int index);

    @Override
    public native int getInt(int index);

}
