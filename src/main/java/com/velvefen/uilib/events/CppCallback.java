/*
 * Declares a call that takes any number of arguments and returns a ReadableNativeArray.
 */
package com.velvefen.uilib.events;

import com.facebook.proguard.annotations.DoNotStrip;
import com.velvefen.uilib.utils.ReadableNativeArray;

@DoNotStrip
public interface CppCallback {
    @DoNotStrip
    public ReadableNativeArray invoke(Object... args);
}
