/*
 * Row container that reveals an action menu by sliding its content child sideways.
 * onInterceptTouchEvent records the down point, and __tryStartDrag decides when a move becomes a
 * swipe. onTouchEvent then keeps the content within minus the menu width and 0, and __settle
 * animates it open or closed and notifies listeners. mActive and mOpen carry the row's state from
 * one gesture to the next, and a parent YoSwipeMenuRecyclerView can veto swiping through
 * isSwipeSupported.
 */
package com.velvefen.uilib.controls.tv;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Child 0 is the menu at the right edge and child 1 the content over it. A horizontal drag slides
 * the content left by up to the menu's width; on release it opens fully when more than half of
 * the menu shows, otherwise it closes.
 */
public class YoSwipeItemLayout extends FrameLayout {

    public interface SwipeListener {
        void onSwipeOpen(YoSwipeItemLayout view);

        void onSwipeClose(YoSwipeItemLayout view);

        /** Called once before a swipe starts on a closed row; it may turn swipe off. */
        void onBeforeSwipe();
    }

    /**
     * Listeners are called in the order they were added; one added twice hears each event twice.
     */
    private final List<SwipeListener> mListeners = new ArrayList<SwipeListener>();
    private final int mTouchSlop;
    private boolean mSwipeEnable = true;
    /** From the start of a swipe until the row is closed again. */
    private boolean mActive;
    /**
     * True once opening has been announced, so a row that is dragged while open and released open
     * does not fire onSwipeOpen again.
     */
    private boolean mOpen;
    private boolean mDragging;
    private float mDownX;
    private float mDownY;
    /**
     * Content translation when the drag began. Moves are applied relative to it, so an open row
     * can be dragged starting from minus the menu width.
     */
    private float mStartTranslation;

    public YoSwipeItemLayout(Context context) {
        super(context);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void addSwipeListener(SwipeListener listener) {
        mListeners.add(listener);
    }

    public void setSwipeEnable(boolean bEnable) {
        mSwipeEnable = bEnable;
    }

    /**
     * Slides the content back over the menu. Does nothing when no swipe is under way or open.
     */
    public void close() {
        if (mActive) {
            __settle(false);
        }
    }

    private View __menu() {
        return getChildAt(0);
    }

    private View __content() {
        return getChildAt(1);
    }

    private boolean __canSwipe() {
        // Both a menu and a content child are needed, because the child getters would return null
        // with fewer.
        if (!mSwipeEnable || getChildCount() < 2) {
            return false;
        }
        // Rows outside that recycler view are governed by mSwipeEnable alone.
        return !(getParent() instanceof YoSwipeMenuRecyclerView)
                || ((YoSwipeMenuRecyclerView) getParent()).isSwipeSupported();
    }

    private void __settle(boolean open) {
        if (open) {
            // Translating by minus the menu width leaves the whole menu showing at the right edge.
            // Listeners hear onSwipeOpen only on the change from closed to open.
            __content().animate().translationX(-__menu().getWidth()).setDuration(200);
            if (!mOpen) {
                mOpen = true;
                for (SwipeListener l : mListeners) {
                    l.onSwipeOpen(this);
                }
            }
        } else {
            // Closing always notifies onSwipeClose, even after a partial drag. It also clears
            // mActive, so the next swipe calls onBeforeSwipe again.
            __content().animate().translationX(0).setDuration(200);
            mOpen = false;
            mActive = false;
            for (SwipeListener l : mListeners) {
                l.onSwipeClose(this);
            }
        }
    }

    /**
     * Starts dragging once the finger has moved sideways past the touch slop, leftwards unless
     * the row is already swiped.
     */
    private boolean __tryStartDrag(MotionEvent ev) {
        if (!mDragging && __canSwipe()) {
            float dx = ev.getX() - mDownX;
            // A move must pass the slop and be more horizontal than vertical. For example, with
            // slop 8 a move of dx -20, dy 5 starts a swipe, while dx 20 on a closed row does not,
            // since only an active row may be dragged rightward.
            if (Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(ev.getY() - mDownY)
                    && (mActive || dx < 0)) {
                if (!mActive) {
                    for (SwipeListener l : mListeners) {
                        l.onBeforeSwipe();
                    }
                    // A listener may have called setSwipeEnable(false) from onBeforeSwipe; the
                    // swipe is then dropped before mActive or mDragging change.
                    if (!mSwipeEnable) {
                        return false;
                    }
                    mActive = true;
                }
                mDragging = true;
                // Resetting mDownX to the current x keeps the slop distance out of the
                // translation, so the content does not jump when the drag begins.
                mDownX = ev.getX();
                // Stops a running settle animation so the drag starts from where the content is
                // now.
                __content().animate().cancel();
                mStartTranslation = __content().getTranslationX();
                // Keeps the recycler view from taking the rest of the gesture as a scroll.
                getParent().requestDisallowInterceptTouchEvent(true);
            }
        }
        return mDragging;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                mDragging = false;
                // On an open row a tap on the content closes the row instead of reaching it.
                return mOpen && ev.getX() < getWidth() + __content().getTranslationX();
            case MotionEvent.ACTION_MOVE:
                return __tryStartDrag(ev);
            default:
                // Before a drag starts, UP and CANCEL are not intercepted, so a plain tap still
                // reaches the content.
                return mDragging;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                if (__tryStartDrag(ev)) {
                    // Example: with a menu 120 wide and a drag that starts at translation 0,
                    // moving the finger 50 left gives -50, and moving it 200 left is clamped to
                    // -120.
                    float x = mStartTranslation + ev.getX() - mDownX;
                    __content().setTranslationX(Math.max(-__menu().getWidth(), Math.min(0, x)));
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDragging) {
                    mDragging = false;
                    // The row opens when more than half the menu shows: with a width of 120, -61
                    // opens and -60 closes.
                    __settle(-__content().getTranslationX() > __menu().getWidth() / 2f);
                } else {
                    // A tap that lands here, either intercepted on an open row or not consumed by
                    // the content, closes the row.
                    close();
                }
                break;
        }
        // Claiming every event, the down included, routes the later moves of the gesture here.
        return true;
    }

    /**
     * A recycled row comes back closed.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        close();
        if (getChildCount() > 1) {
            // Cancelling the animation that close() just started and zeroing the translation
            // closes the row at once rather than over 200 ms. The child-count guard keeps a row
            // without a content child from reaching null.
            __content().animate().cancel();
            __content().setTranslationX(0);
        }
    }
}
