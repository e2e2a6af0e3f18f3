/*
 * Contract for receiving a string control id; @DoNotStrip keeps it through code shrinking.
 */
package com.velvefen.uilib.controls;

import com.facebook.proguard.annotations.DoNotStrip;

@DoNotStrip
public interface IControlIdSupport {
    void setControlId(String id);
}
