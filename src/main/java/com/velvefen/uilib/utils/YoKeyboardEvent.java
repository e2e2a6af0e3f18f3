/*
 * Detects the soft keyboard showing or hiding by watching layout passes of a root view. On each
 * pass it compares the full root height with the window's visible frame. Callers set the root view
 * and listener, then call reg to attach a global layout listener; Unreg detaches it. The listener
 * remembers the last open or closed result, so IKeyboardEvent fires only when that state changes.
 */
package com.velvefen.uilib.utils;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import java.lang.ref.WeakReference;

public class YoKeyboardEvent {

    private static final String TAG = "YoKeyboardEvent";
    /**
     * The pixel gap above which the keyboard counts as open is 100 dp scaled by density, e.g. 300
     * px at density 3.0. It is computed at construction, so the application context must already
     * be available.
     */
    private final int kVisibleThreshold = Math.round(YoUtils.convertDpToPx(100));
    private
    View mRootView;

    private ViewTreeObserver.OnGlobalLayoutListener mLayoutListener;
    private IKeyboardEvent mListener;

    public interface IKeyboardEvent {
        public void onKeyboardShow(boolean visible);
    }


    private boolean isKeyboardShown(View rootView) {
        final Rect r = new Rect();

        rootView.getWindowVisibleDisplayFrame(r);

        final int heightDiff = rootView.getBottom() - r.bottom;
        return heightDiff > kVisibleThreshold;
    }

    public void setRootView(View rootView)
    {
        mRootView = rootView;
    }

    public void setListener(IKeyboardEvent listener)
    {
        mListener = listener;
    }

    /**
     * setRootView must be called first, or rootView is null here. The listener holds the view only
     * through a weak reference and is built once, so later calls reuse the same listener object.
     */
    public void reg() {
        View rootView = mRootView;
        WeakReference<View> root_ref = new WeakReference<View>(rootView);
        if (mLayoutListener == null) {
            mLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
                private final Rect r = new Rect();
                private boolean wasOpened = false;

                @Override
                public void onGlobalLayout() {
                    View activityRoot = root_ref.get();
                    if (null != activityRoot) {
                        activityRoot.getWindowVisibleDisplayFrame(r);
                        // The covered height is the full root height minus the visible frame
                        // height; e.g. 1920 − 1100 = 820 px, which is above a 300 px threshold and
                        // means open.
                        int heightDiff = activityRoot.getRootView().getHeight() - r.height();
                        boolean bOpen = heightDiff > kVisibleThreshold;
                        // Only a change from the last reported state reaches the listener, so
                        // repeated layout passes with the keyboard still up stay silent.
                        if (bOpen != wasOpened) {
                            wasOpened = bOpen;
                            __onVisibilityChanged(bOpen);
                        }
                    }
                }
            };
        }
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(mLayoutListener);
    }

    public void Unreg()
    {
        View rootView = mRootView;
        // Clearing the field means a later reg builds a fresh listener, with wasOpened starting
        // again at false.
        if (mLayoutListener != null) {
            rootView.getViewTreeObserver().removeOnGlobalLayoutListener(mLayoutListener);
            mLayoutListener = null;
        }
    }

    private void __onVisibilityChanged(boolean bVisible)
    {
        YoLog.d(TAG, "keyboard onVisibilityChanged:"+bVisible);
        if (mListener != null)
            mListener.onKeyboardShow(bVisible);
    }
}
