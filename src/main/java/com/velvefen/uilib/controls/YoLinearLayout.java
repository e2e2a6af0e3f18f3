/*
 * A LinearLayout that carries a penetrate flag, true by default and changed only through
 * setPenetrate.
 */
package com.velvefen.uilib.controls;

import android.content.Context;
import android.widget.LinearLayout;

public class YoLinearLayout extends LinearLayout {
    private static final String TAG = "YoLinearLayout";
    private boolean mPenetrate = true ;

    public YoLinearLayout(Context context) {
        super(context);
    }

    public void setPenetrate(boolean b) {
        mPenetrate = b ;
    }

}
