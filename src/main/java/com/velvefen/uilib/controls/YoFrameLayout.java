/*
 * FrameLayout kept through shrinking by @DoNotStrip, with setOnClickListener overridden only to
 * pass the listener to the base class unchanged.
 */
package com.velvefen.uilib.controls;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.FrameLayout;

import com.facebook.proguard.annotations.DoNotStrip;

@DoNotStrip
public class YoFrameLayout  extends FrameLayout {
    public YoFrameLayout(@NonNull Context context) {
        super(context);
    }

    @Override
    public void setOnClickListener(@Nullable View.OnClickListener l) {
        super.setOnClickListener(l);
    }
}
