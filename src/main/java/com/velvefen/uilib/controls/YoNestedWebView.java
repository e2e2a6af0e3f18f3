/*
 * A WebView that, once nesting is enabled, decides for each vertical drag whether its own page or
 * the nearest RecyclerView ancestor should scroll. While the page can still scroll in the drag's
 * direction it keeps the gesture by asking ancestors not to intercept. At its top or bottom edge
 * it lets ancestors intercept and also scrolls that list by the same step. The ancestor list is
 * looked up on first use and then cached. An optional maximum height caps how tall the view
 * measures.
 */
package com.velvefen.uilib.controls;

import android.content.Context;
import android.support.v4.view.NestedScrollingChild;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.ViewParent;
import android.webkit.WebView;

import com.facebook.proguard.annotations.DoNotStrip;
import com.velvefen.uilib.utils.YoLog;

public class YoNestedWebView extends WebView implements NestedScrollingChild {
    public final static String TAG = YoNestedWebView.class.getSimpleName();
    /**
     * Y of the previous touch event, so each ACTION_MOVE gives the step since the last event
     * rather than since ACTION_DOWN.
     */
    private int mLastY;
    /**
     * Filled on first use by __getParentList; while it is still null, the parent chain is searched
     * again on the next call.
     */
    private RecyclerView mParentRecyclerView = null;
    /**
     * Zero or less means no cap; a positive value replaces the height spec in onMeasure.
     */
    private int mMaxHeight = 0;
    /**
     * False by default, so touches get plain WebView handling until enabledNested(true) is called.
     */
    private boolean mNested = false;

    public YoNestedWebView(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Example: with mMaxHeight 600 the height spec becomes AT_MOST 600 in place of the
        // parent's spec, while the width spec passes through unchanged.
        super.onMeasure(widthMeasureSpec,mMaxHeight>0? MeasureSpec.makeMeasureSpec(mMaxHeight, MeasureSpec.AT_MOST):heightMeasureSpec);
    }

    private boolean __hasScroll() {
        // Scrollable content is taller than the visible extent, e.g. range 2000 and extent 800
        // leave 1200 > 0.
        int range = computeVerticalScrollRange() - computeVerticalScrollExtent();
        return range > 0;
    }

    private void __scrollInfo() {
        int offset = computeVerticalScrollOffset();
        int range = computeVerticalScrollRange();
        int h = computeVerticalScrollExtent();
        YoLog.d(TAG, "scroll info:" + offset + " range=" + range + " height=" + h);
    }

    /**
     * Walks up the whole parent chain, not just the direct parent, and returns the first
     * RecyclerView found, or null.
     */
    private RecyclerView __findParentList() {
        ViewParent parent = getParent();

        while (parent != null) {
            if (parent instanceof RecyclerView) {
                return (RecyclerView) parent;
            }
            parent = parent.getParent();
        }
        return null;
    }

    private RecyclerView __getParentList() {
        if (mParentRecyclerView == null) {
            mParentRecyclerView = __findParentList();
        }
        return mParentRecyclerView;
    }

    private void __tryScroll(int dy) {
        RecyclerView r = __getParentList();
        if (r != null) {
            // Negated so that a finger moving up (dy < 0) scrolls the list down, e.g. dy = -12
            // gives scrollBy(0, 12).
            r.scrollBy(0, -dy);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (!mNested){
            return super.dispatchTouchEvent(ev);
        }
        int action = ev.getAction();
        switch (action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                mLastY = (int) ev.getY();
                // On press, a page that can scroll claims the gesture from its ancestors, while a
                // page that fits lets the list intercept from the start.
                if (__hasScroll()) {
                    this.requestDisallowInterceptTouchEvent(true);
                } else {
                    this.requestDisallowInterceptTouchEvent(false);
                }
                break;
            case MotionEvent.ACTION_MOVE: {
                int y = (int) ev.getY();

                // A negative d means the finger moved up, a positive d down, e.g. going from y 300
                // to 288 gives d = -12.
                int d = (y - mLastY);
                mLastY = y;
                if (d < 0) {    //moving up
                    // Finger up moves the content toward its end. While that is possible the
                    // WebView keeps the gesture; at the bottom the list takes over.
                    if (this.canScrollVertically(1)) {
                        YoLog.d(TAG, "can down scroll:");
                        __scrollInfo();
                        this.requestDisallowInterceptTouchEvent(true);
                    } else {
                        YoLog.d(TAG, "can not down scroll");
                        this.requestDisallowInterceptTouchEvent(false);
                        __tryScroll(d);
                    }
                } else if (d > 0) {    //moving down
                    // Mirror of the case above: finger down at the top of the page hands the step
                    // to the list.
                    if (this.canScrollVertically(-1)) {
                        YoLog.d(TAG, "can up scroll:");
                        this.requestDisallowInterceptTouchEvent(true);
                    } else {
                        YoLog.d(TAG, "can not up scroll");
                        this.requestDisallowInterceptTouchEvent(false);
                        __tryScroll(d);
                    }
                }else{
                    YoLog.d(TAG,"d==0,no move");
                }
                break;
            }//end moving
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Resets and releases the claim so the next gesture starts from a new ACTION_DOWN.
                mLastY = 0;
                this.requestDisallowInterceptTouchEvent(false);
                break;
        }
        // Each event still reaches the WebView, including moves that were also forwarded to the
        // list.
        return super.dispatchTouchEvent(ev);
    }

    @DoNotStrip
    public void setMaxHeight(int h){mMaxHeight = h;}

    @DoNotStrip
    public void enabledNested(boolean bNested)
    {
        // Read at the start of every dispatchTouchEvent, so a change takes effect from the next
        // event.
        mNested = bNested;
    }
}
