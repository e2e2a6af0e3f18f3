/*
 * Base RecyclerView adapter that wraps each item view in a clickable host view and then builds a
 * view holder around it, either plain or swipeable. The settings from doInit, enableSwipe and the
 * two swipe setters are read only while internalCreateViewHolder runs, so set them before any
 * holder is created. Holders that already exist keep the type and listeners they got. The click
 * and long-click handlers look up the holder's adapter position when the event happens and pass it
 * to the matching listener.
 */
package com.velvefen.uilib.controls.tv;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.velvefen.uilib.events.CppCommonCallback;
import com.velvefen.uilib.utils.YoLog;

import java.lang.ref.WeakReference;

public abstract class YoTableViewBaseAdapter extends RecyclerView.Adapter<YoTableViewViewHolder>
{
    private static final String TAG = "YoTableViewBaseAdapter";

    private IOnItemEventListener mOnItemClick;
    private IOnItemEventListener mOnItemLongClick;
    private boolean mSupportSwipe = false;

    private YoSwipeCellAdapter mSwipeCellListener;
    private CppCommonCallback mSwipeCallback;

    public YoTableViewBaseAdapter()
    {
        // Stable ids are turned on here, before any observer can register, so subclasses must
        // return a distinct id for each item from getItemId.
        setHasStableIds(true);
    }

    public void doInit(IOnItemEventListener onItemClick, IOnItemEventListener onItemLongClick){
        mOnItemClick = onItemClick;
        mOnItemLongClick = onItemLongClick;
    }

    public void enableSwipe(boolean b) {
        mSupportSwipe = b;
    }

    public void setSwipeCellListener(YoSwipeCellAdapter cb) {
        mSwipeCellListener = cb;
    }

    public void setSwipeCallback(CppCommonCallback cb) {
        mSwipeCallback = cb;
    }

    public YoTableViewViewHolder internalCreateViewHolder(View view)
    {
        YoLog.d(TAG,"Create YoTableViewViewHolder");
        YoTableViewItemEventView host_view = __createHostView(view);

        YoTableViewViewHolder vh;
        // The holder type is fixed when the holder is created: turning swipe on later affects only
        // holders created after that.
        if (!mSupportSwipe) {
            vh = new YoTableViewViewHolder(host_view);
        } else {
            vh = new YoTableViewSwipeViewHolder(host_view, mSwipeCellListener, mSwipeCallback);
        }
        // The handlers hold the holder only weakly and skip the event if it has already been
        // collected.
        final WeakReference<YoTableViewViewHolder> vh_ref = new WeakReference<YoTableViewViewHolder>(vh);
        if (mOnItemClick != null) {
            host_view.setOnItemClick(new Runnable() {
                @Override
                public void run() {
                    // The field is read again when the event fires, so a listener set later
                    // through doInit is used, but only for hosts that had a handler attached at
                    // creation.
                    if (mOnItemClick != null)
                    {
                        YoTableViewViewHolder vh = vh_ref.get();
                        if (vh != null)
                        {
                            // The position is read when the event fires, not when the row was
                            // bound, so it reflects any inserts and moves made since binding.
                            int nIndex = vh.getAdapterPosition();
                            mOnItemClick.onFire(nIndex);
                        }
                    }
                }
            });
        }
        if (mOnItemLongClick != null)
        {
            host_view.setOnItemLongClick(new Runnable() {
                @Override
                public void run() {
                    if (mOnItemLongClick != null)
                    {
                        YoTableViewViewHolder vh = vh_ref.get();
                        if (vh != null)
                        {
                            int nIndex = vh.getAdapterPosition();
                            mOnItemLongClick.onFire(nIndex);
                        }
                    }
                }
            });
        }
        return vh;
    }

    public abstract void notifyDataSetChangedEx();

    private YoTableViewItemEventView __createHostView(View view)
    {
        Context context = view.getContext();
        YoTableViewItemEventView framelayout = new YoTableViewItemEventView(context);

        // The host fills the row width and takes its height from the wrapped view.
        ViewGroup.LayoutParams  lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        framelayout.setLayoutParams(lp);
        framelayout.setContentView(view);
        return framelayout;
    }
}
