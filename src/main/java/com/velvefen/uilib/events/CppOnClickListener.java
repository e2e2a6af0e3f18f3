/*
 * Forwards each click to the native onclick method, which receives no view, so every view sharing
 * this listener reaches the same native handler.
 */
package com.velvefen.uilib.events;

import android.view.View;

import com.facebook.jni.HybridData;
import com.facebook.proguard.annotations.DoNotStrip;

@DoNotStrip
public class CppOnClickListener implements View.OnClickListener {
    @DoNotStrip
    private final HybridData mHybridData;

    public native void onclick();
    private CppOnClickListener(HybridData hybridData) { mHybridData = hybridData; }

    @Override
    public void onClick(View v) {
        onclick();
    }
}
