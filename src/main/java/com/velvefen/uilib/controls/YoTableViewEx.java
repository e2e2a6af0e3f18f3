/*
 * Makes the table a nested scrolling parent. It accepts any nested scroll that has no horizontal
 * axis, and it scrolls itself by whatever distance the child did not use. Touch and nested scroll
 * events are logged and then passed on to the base behaviour.
 */
package com.velvefen.uilib.controls;

import android.content.Context;
import android.support.v4.view.NestedScrollingParent;
import android.support.v4.view.ViewCompat;
import android.view.MotionEvent;
import android.view.View;

import com.velvefen.uilib.utils.YoLog;

public class YoTableViewEx extends YoTableView implements NestedScrollingParent {
    private final static String TAG = "NestScroll";

    public YoTableViewEx(Context context) {
        super(context);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        return super.onInterceptTouchEvent(e);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        YoLog.d(TAG, "ListView:onTouchEvent="+e);
        return super.onTouchEvent(e);
    }

    @Override
    public boolean onStartNestedScroll(View child, View target, int nestedScrollAxes) {
        // The scroll is accepted when the horizontal bit is clear; for example,
        // SCROLL_AXIS_VERTICAL is accepted, and VERTICAL|HORIZONTAL is refused.
        return ((nestedScrollAxes & ViewCompat.SCROLL_AXIS_HORIZONTAL) == 0);
    }

    @Override
    public void onNestedScrollAccepted(View child, View target, int axes) {
        YoLog.d(TAG, "ListView onNestedScrollAccepted");
        super.onNestedScrollAccepted(child, target, axes);
    }

    @Override
    public void onNestedScroll(View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
        YoLog.d(TAG, "ListView onNestedScroll:" + dxConsumed + "," + dyConsumed + "," + dxUnconsumed + "," + dyUnconsumed);
        super.onNestedScroll(target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed);
        // The distance the child could not use is applied to this list, so a drag that goes past
        // the end of the inner scroller moves the table.
        scrollBy(dxUnconsumed, dyUnconsumed);
    }

    @Override
    public void onNestedPreScroll(View target, int dx, int dy, int[] consumed) {
        YoLog.d(TAG, "ListView before:onNestedPreScroll:" + dx + "," + dy + "," + target.getScrollY() + " info:" + target.toString());
        // Nothing is used here beyond what the superclass puts in consumed.
        super.onNestedPreScroll(target, dx, dy, consumed);
        YoLog.d(TAG, "ListView after:onNestedPreScroll");
    }
}
