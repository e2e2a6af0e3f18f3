/*
 * Reserves mHeight pixels under each row except the adapter's last and paints a filled strip into
 * that gap. getItemOffsets and onDraw share __hasDivider, so the space reserved and the strip
 * drawn always agree.
 */
package com.velvefen.uilib.controls.tv;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * A light grey divider of mHeight pixels below every row but the last.
 */
public class YoItemDecoration extends RecyclerView.ItemDecoration {
    private int mHeight;
    private final Paint mPaint = new Paint();

    public YoItemDecoration(int height) {
        mHeight = height;
        mPaint.setColor(0xFFE5E5E5);
    }

    public void setHeight(int height) {
        mHeight = height;
    }

    private boolean __hasDivider(View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // NO_POSITION covers a child that is being removed or is not yet bound. With 5 items,
        // positions 0 to 3 get a divider and position 4 does not.
        return position != RecyclerView.NO_POSITION && position < state.getItemCount() - 1;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(0, 0, 0, __hasDivider(view, parent, state) ? mHeight : 0);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (__hasDivider(child, parent, state)) {
                // Adding translationY keeps the strip attached to its row while an item animation
                // moves the row.
                int top = child.getBottom() + Math.round(child.getTranslationY());
                c.drawRect(left, top, right, top + mHeight, mPaint);
            }
        }
    }
}
