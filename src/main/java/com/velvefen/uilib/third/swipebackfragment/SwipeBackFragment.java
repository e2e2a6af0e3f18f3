/*
 * Fragment helper that wraps its content view in an inner FrameLayout which tracks drags from the
 * left edge. The layout returned by attachToSwipeBack holds the view. Its touch handling reads the
 * fragment's mSwipeBackEnable on each down event and calls doPopBack when a drag is released far
 * enough; subclasses may override doPopBack.
 */
package com.velvefen.uilib.third.swipebackfragment;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Fragment whose view can be dragged to the right from the left edge. Released past a third of
 * its width, it calls doPopBack(); either way the view then returns to its place.
 */
public class SwipeBackFragment extends Fragment {

    /**
     * Read only on down events, so turning it off in the middle of a gesture does not stop a drag
     * that has already started.
     */
    private boolean mSwipeBackEnable = true;

    /**
     * Wraps view in the layout that follows the drag. A view still held by an earlier wrapper is
     * moved over.
     */
    protected View attachToSwipeBack(View view) {
        // With a null view the layout is built empty from the fragment's context; the touch code
        // then never starts a drag, because getChildCount is 0.
        SwipeBackLayout layout = new SwipeBackLayout(view != null ? view.getContext() : getContext());
        if (view != null) {
            // A View can have only one parent and addView throws if it still has one, so the view
            // is detached first.
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            layout.addView(view);
        }
        return layout;
    }

    public void setSwipeBackEnable(boolean enable) {
        mSwipeBackEnable = enable;
    }

    /**
     * Called when a swipe back completes; pops the back stack.
     */
    public void doPopBack() {
        if (getFragmentManager() != null) {
            getFragmentManager().popBackStack();
        }
    }

    /**
     * A non-static inner class, so it can read mSwipeBackEnable and call doPopBack on its
     * fragment.
     */
    private class SwipeBackLayout extends FrameLayout {
        private final int mTouchSlop;
        private final float mEdgeSize;
        private boolean mFromEdge;
        private boolean mDragging;
        private float mDownX;
        private float mDownY;

        SwipeBackLayout(Context context) {
            super(context);
            mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
            // The edge band is 20 dp wide: on a density-2 screen, a down below x 40 px may start a
            // swipe.
            mEdgeSize = 20 * getResources().getDisplayMetrics().density;
        }

        private View __content() {
            return getChildAt(0);
        }

        @Override
        public boolean onInterceptTouchEvent(MotionEvent ev) {
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    mDownX = ev.getX();
                    mDownY = ev.getY();
                    mDragging = false;
                    mFromEdge = mSwipeBackEnable && getChildCount() > 0 && mDownX < mEdgeSize;
                    break;
                case MotionEvent.ACTION_MOVE:
                    float dx = ev.getX() - mDownX;
                    // Only rightward moves past the slop that are more horizontal than vertical
                    // start a drag. With slop 8, dx 12 and dy 3 start one; dx 12 and dy 15 do not.
                    if (mFromEdge && !mDragging && dx > mTouchSlop && dx > Math.abs(ev.getY() - mDownY)) {
                        mDragging = true;
                        // Stops ancestors such as a pager or a list from taking the rest of the
                        // gesture.
                        getParent().requestDisallowInterceptTouchEvent(true);
                    }
                    break;
            }
            // Once dragging starts, returning true sends the child a cancel and routes later
            // events to onTouchEvent.
            return mDragging;
        }

        @Override
        public boolean onTouchEvent(MotionEvent ev) {
            if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
                // A down arrives here only when no child consumed it. The intercept logic is
                // reused to record the start point, and the gesture is claimed only when it began
                // at the edge.
                onInterceptTouchEvent(ev);
                return mFromEdge;
            }
            if (!mFromEdge) {
                return false;
            }
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_MOVE:
                    // The intercept path decides whether the drag has begun; until then the
                    // content stays put.
                    if (onInterceptTouchEvent(ev)) {
                        // Clamped at 0, so the content never slides left of its place.
                        __content().setTranslationX(Math.max(0, ev.getX() - mDownX));
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // A cancel never pops. On up, the drag must have passed a third of the width:
                    // above 360 px when the layout is 1080 wide.
                    boolean back = mDragging && ev.getActionMasked() == MotionEvent.ACTION_UP
                            && __content().getTranslationX() > getWidth() / 3f;
                    mDragging = false;
                    mFromEdge = false;
                    // The content snaps back without animation whether or not the pop follows.
                    __content().setTranslationX(0);
                    if (back) {
                        doPopBack();
                    }
                    break;
            }
            return true;
        }
    }
}
