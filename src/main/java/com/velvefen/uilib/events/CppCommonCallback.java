/*
 * Declares a call that takes any number of arguments and returns nothing.
 */
package com.velvefen.uilib.events;

import com.facebook.proguard.annotations.DoNotStrip;

@DoNotStrip
public interface CppCommonCallback {
    @DoNotStrip
    public void invoke(Object... args);
}
