/*
 * Vertical, non-reversed linear layout manager whose smoothScrollToPosition uses a scroller that
 * snaps to the start, so the scroll ends with the target row aligned to the top edge rather than
 * merely brought into view.
 */
package com.velvefen.uilib.controls;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;

/**
 * Vertical list whose smooth scroll stops with the target item at the top.
 */
public class YoLinearLayoutManagerWithSmoothScroller extends LinearLayoutManager {

    public YoLinearLayoutManagerWithSmoothScroller(Context context) {
        super(context, VERTICAL, false);
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        LinearSmoothScroller scroller = new LinearSmoothScroller(recyclerView.getContext()) {
            @Override
            protected int getVerticalSnapPreference() {
                // SNAP_TO_START aligns the child's top with the list's top even when the item is
                // already partly visible.
                return SNAP_TO_START;
            }
        };
        scroller.setTargetPosition(position);
        startSmoothScroll(scroller);
    }
}
