/*
 * Forwards each long click to native code without the view and returns its boolean to Android,
 * where true marks the long click as consumed.
 */
package com.velvefen.uilib.events;

import android.view.View;

import com.facebook.jni.HybridData;
import com.facebook.proguard.annotations.DoNotStrip;

@DoNotStrip
public class CppOnLongClickListener implements View.OnLongClickListener {
    @DoNotStrip
    private final HybridData mHybridData;

    private native boolean nativeOnLongClick();
    @DoNotStrip
    private CppOnLongClickListener(HybridData hybridData) { mHybridData = hybridData; }

    @Override
    public boolean onLongClick(View v) {
        return nativeOnLongClick();
    }
}
