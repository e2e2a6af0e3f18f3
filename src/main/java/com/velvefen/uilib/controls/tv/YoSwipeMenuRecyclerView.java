/*
 * RecyclerView that YoSwipeItemLayout rows ask, through the package-private isSwipeSupported,
 * before starting a swipe. Disabling support closes every attached row. closeSwipe only reaches
 * children that are currently attached, while detached rows close themselves in
 * onDetachedFromWindow.
 */
package com.velvefen.uilib.controls.tv;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * RecyclerView whose YoSwipeItemLayout rows may slide open a menu while swipe support is on.
 */
public class YoSwipeMenuRecyclerView extends RecyclerView {
    private boolean mSwipeSupport = true;

    public YoSwipeMenuRecyclerView(Context context) {
        super(context);
    }

    /**
     * Turning it off also closes the open row.
     */
    public void enableSwipeSupport(boolean bEnabled) {
        mSwipeSupport = bEnabled;
        if (!bEnabled) {
            closeSwipe();
        }
    }

    boolean isSwipeSupported() {
        return mSwipeSupport;
    }

    /**
     * Closes the row whose menu is open, if any.
     */
    public void closeSwipe() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Every row is told to close; rows with no swipe under way ignore the call.
            if (child instanceof YoSwipeItemLayout) {
                ((YoSwipeItemLayout) child).close();
            }
        }
    }
}
