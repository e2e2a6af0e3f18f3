/*
 * Shows a list on a RecyclerView and reports clicks, scrolls and size changes to native code
 * through CppCommonCallback, giving each flat adapter position as a section and row YoIndexPath.
 * The normal adapter is held in mInnerAdapter. While editing, a YoTableViewEditAdapter wrapping it
 * is installed instead, and the click listeners are passed to whichever adapter is current. A
 * scroll listener that is always registered adds every scroll delta into an offset, and
 * setAdapterEx sets that offset back to zero. setSwipeCellAdapter, setSwipeCallback and
 * isScrollEnd use mInnerAdapter without a null check, so setAdapterEx must install an adapter
 * before they are called.
 */
package com.velvefen.uilib.controls;

import android.content.Context;
import android.graphics.Point;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.proguard.annotations.DoNotStrip;
import com.velvefen.uilib.controls.tv.IOnItemEventListener;
import com.velvefen.uilib.controls.tv.YoItemDecoration;
import com.velvefen.uilib.controls.tv.YoSwipeCellAdapter;
import com.velvefen.uilib.controls.tv.YoSwipeMenuRecyclerView;
import com.velvefen.uilib.controls.tv.YoTableViewBaseAdapter;
import com.velvefen.uilib.controls.tv.YoTableViewEditAdapter;
import com.velvefen.uilib.events.CppCommonCallback;
import com.velvefen.uilib.events.CppTableViewAdapter;
import com.velvefen.uilib.utils.YoLog;

import java.util.ArrayList;

public class YoTableView extends YoSwipeMenuRecyclerView implements IAdapterSelectedChanged {
    private final static String TAG = "YoTableView";
    private LinearLayoutManager mLinearLayoutManager;
    private CppTableViewAdapter mInnerAdapter;
    private YoItemDecoration mItemDecoration;
    private YoSwipeCellAdapter mSwipeCellListener;
    private IOnItemEventListener mOnItemClick;
    private IOnItemEventListener mOnItemLongClick;
    private CppCommonCallback mSelectListener;
    private CppCommonCallback mSizeChangedCallback;
    /**
     * Keeps the total scroll distance in pixels since the last reset; for example, onScrolled
     * deltas dy=30 and then dy=-10 leave point.y at 20.
     */
    private class ScrollPosInfo {
        Point point = new Point(0,0);
        void offset(int x, int y) {
            point.offset(x,y);
        }
        void reset() {
            point.set(0,0);
        }
    };
    private ScrollPosInfo mScrollPosInfo = new ScrollPosInfo();

    /**
     * Is true while the edit adapter is installed; getSelectedIndexList and selectIndex cast
     * getAdapter() to the edit adapter only when this is set.
     */
    private boolean mEditing;
    /**
     * Kept so setOnScrollChangeCb can remove the previous native listener first, which leaves at
     * most one registered.
     */
    private RecyclerView.OnScrollListener mOnScrollChangeCallback = null;

    private CppCommonCallback mSwipeCallback = null;

    public YoTableView(Context context) {
        super(context);
        __init(context);
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        // Children that have no layout params get full width and a height that wraps their
        // content.
        return new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }


    private void __init(Context context) {
        // Stored in a field because ScrollInfoSaver, getFirstVisibleIndexPath, isScrollTop and
        // isScrollEnd all query it directly.
        mLinearLayoutManager = new YoLinearLayoutManagerWithSmoothScroller(context);
        setLayoutManager(mLinearLayoutManager);
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView view, int newState) {
                super.onScrollStateChanged(view, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // This internal listener is separate from the native scroll callback, so getOffset
                // keeps counting even when no native callback is set.
                mScrollPosInfo.offset(dx, dy);
            }
        });
    }

    @DoNotStrip
    public Point getOffset() {
        // Returns the live Point field, so the caller sees later scrolling through the same
        // object.
        return mScrollPosInfo.point;
    }

    @DoNotStrip
    public void setAdapterEx(YoTableViewBaseAdapter adapter) {
        // The deltas added so far belong to the previous content, so the offset starts again from
        // zero.
        mScrollPosInfo.reset();
        // The adapter must be a CppTableViewAdapter. A null adapter leaves mInnerAdapter null, and
        // then __convertTo returns null and __convertBack returns -1.
        mInnerAdapter = (CppTableViewAdapter)adapter;
        // Passes in any click listeners set earlier, so the callbacks work no matter which is
        // called first.
        if (mInnerAdapter != null)
            mInnerAdapter.doInit(mOnItemClick, mOnItemLongClick);
        super.setAdapter(adapter);
    }

    @DoNotStrip
    public void notifyDataChanged() {
        // Uses whichever adapter is installed, so during editing the edit wrapper is the one
        // refreshed.
        YoTableViewBaseAdapter adapter = (YoTableViewBaseAdapter)getAdapter();
        if (adapter != null) {
            adapter.notifyDataSetChangedEx();
            YoLog.d(TAG, "notifyDataChanged:"+adapter);
        }
    }

    @DoNotStrip
    public void setOnItemClickCallback(CppCommonCallback cb) {
        // The flat position is turned into section and row before the native callback is invoked.
        mOnItemClick = new IOnItemEventListener() {
            @Override
            public void onFire(int position) {
                if (cb != null) {
                    YoIndexPath ip = __convertTo(position);
                    cb.invoke("OnItemClickListener", ip.section, ip.row);
                }
            }
        };
        // doInit takes both listeners together, so the current long-click listener is passed again
        // with the new click listener.
        if (mInnerAdapter != null)
            mInnerAdapter.doInit(mOnItemClick, mOnItemLongClick);
    }

    @DoNotStrip
    public void setOnItemLongPressCallback(CppCommonCallback cb) {
        mOnItemLongClick = new IOnItemEventListener() {
            @Override
            public void onFire(int position) {
                if (cb != null) {
                    YoIndexPath ip = __convertTo(position);
                    cb.invoke("setOnItemLongClickListener", ip.section, ip.row);
                }
            }
        };
        if (mInnerAdapter != null)
            mInnerAdapter.doInit(mOnItemClick, mOnItemLongClick);
    }

    @DoNotStrip
    public void setOnScrollChangeCb(CppCommonCallback cb) {
        // Removes the old native listener before the new one is added, so events are never
        // reported twice.
        if (mOnScrollChangeCallback != null) {
            super.removeOnScrollListener(mOnScrollChangeCallback);
            mOnScrollChangeCallback = null;
        }
        if (cb != null) {
            mOnScrollChangeCallback = new OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    cb.invoke("onScrollStateChanged", newState);
                }

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    // The third argument is always 0.
                    cb.invoke("onScroll", dx, dy, 0);
                }
            };
            super.addOnScrollListener(mOnScrollChangeCallback);
        }
    }

    private void __doWhenSwiped(int pos) {
    }

    /**
     * Changes only the inner adapter; __enableSwipeAction also switches the view's own swipe
     * support.
     */
    public void enabledSwipe(boolean bSwipe) {
        if (mInnerAdapter != null) {
            mInnerAdapter.enableSwipe(bSwipe);
        }
    }

    private YoIndexPath __convertTo(int position) {
        return mInnerAdapter == null ? null : mInnerAdapter.convertPosition(position);
    }

    private int __convertBack(YoIndexPath ip) {
        return mInnerAdapter == null ? -1 : mInnerAdapter.indexPathToPosition(ip);
    }

    /**
     * Turns the index path into a flat position; a negative result, such as -1 when there is no
     * adapter, leads to no scroll.
     */
    public void scrollToPosition(YoIndexPath ip) {
        int index = __convertBack(ip);
        if (index >= 0)
            super.scrollToPosition(index);
    }

    /**
     * Saves the adapter position and top pixel offset of the first attached child when
     * constructed. restore() puts that item back at the same offset; for example, item 7 at top
     * -40 gives scrollToPositionWithOffset(7, -40). With no children, position stays -1 and
     * restore does nothing.
     */
    private class ScrollInfoSaver {
        private int position = -1;
        private int yoffset;
        ScrollInfoSaver() {
            if (mLinearLayoutManager.getChildCount() != 0) {
                View topView = mLinearLayoutManager.getChildAt(0);
                if (topView != null) {
                    yoffset = topView.getTop();
                    position = mLinearLayoutManager.getPosition(topView);
                }
            }
        }
        void restore() {
            if (position != -1) {
                mLinearLayoutManager.scrollToPositionWithOffset(position, yoffset);
            }
        }
    }

    public void setSelectListener(CppCommonCallback cb) {
        mSelectListener = cb;
    }

    @DoNotStrip
    public boolean isEditing() {
        return mEditing;
    }

    @DoNotStrip
    public void setEditing(boolean bEdit) {
        // The snapshot is taken before the adapter swap so that the same row can be put back at
        // the same offset afterwards.
        ScrollInfoSaver saver = new ScrollInfoSaver();
        this.mEditing = bEdit;
        if (mEditing) {
            // The edit adapter wraps the inner adapter, which stays the data source, and it
            // reports selection changes back through doSelectChanged.
            YoTableViewEditAdapter editAdapter = new YoTableViewEditAdapter(mInnerAdapter);
            //setOnItemClickListener;
            editAdapter.doInit(mOnItemClick, mOnItemLongClick);
            //setOnSelectChanged;
            editAdapter.setAdapterSelectedChanged(this);
            //setSwipeCell false
            __enableSwipeAction(false);
            //setAdapter;
            super.setAdapter(editAdapter);
        } else {
            //Restore
            super.closeSwipe();
            // Swipe is turned back on only if a swipe cell adapter was ever set.
            if (mSwipeCellListener != null)
                __enableSwipeAction(true);
            //set adapter
            super.setAdapter(mInnerAdapter);
        }
        // The adapter now installed is refreshed before the saved scroll position is restored.
        notifyDataChanged();
        saver.restore();
    }

    /**
     * Switches swipe on the recycler view and on the inner adapter together, so the two stay in
     * step.
     */
    private void __enableSwipeAction(boolean bEnabled) {
        enableSwipeSupport(bEnabled);
        enabledSwipe(bEnabled);
    }

    public void setSwipeCellAdapter(YoSwipeCellAdapter cb) {
        mSwipeCellListener = cb;
        __enableSwipeAction(true);
        mInnerAdapter.setSwipeCellListener(cb);
    }

    public void setSwipeCallback(CppCommonCallback cb) {
        mSwipeCallback = cb;
        mInnerAdapter.setSwipeCallback(cb);
    }

    /**
     * A height of 0 removes the divider. Any other value creates the decoration once and then
     * changes its height in place; for example, setDividerHeight(2) and then setDividerHeight(4)
     * reuse the same decoration and invalidate it.
     */
    public void setDividerHeight(int nHeight) {
        if (nHeight == 0) {
            if (mItemDecoration != null) {
                super.removeItemDecoration(mItemDecoration);
                mItemDecoration = null;
            }
        } else {
            if (mItemDecoration == null) {
                mItemDecoration = new YoItemDecoration(nHeight);
                addItemDecoration(mItemDecoration);
            } else {
                mItemDecoration.setHeight(nHeight);
                invalidateItemDecorations();
            }
        }
    }

    /**
     * Returns null when not editing; otherwise it returns an array of the selected paths taken
     * from the edit adapter's list.
     */
    public YoIndexPath[] getSelectedIndexList() {
        YoIndexPath[] paths = null;
        if (mEditing) {
            YoTableViewEditAdapter editAdapter = (YoTableViewEditAdapter)getAdapter();
            ArrayList<YoIndexPath> sList = editAdapter.getSelectedIndexList();
            paths = new YoIndexPath[sList.size()];
            paths = sList.toArray(paths);
        }
        return paths;
    }

    public void selectIndex(YoIndexPath ip, boolean bSelected) {
        if (mEditing) {
            YoTableViewEditAdapter editAdapter = (YoTableViewEditAdapter) getAdapter();
            editAdapter.selectIndex(ip, bSelected);
        }
    }

    @DoNotStrip
    public YoIndexPath getFirstVisibleIndexPath() {
        // Gives RecyclerView.NO_POSITION (-1) when nothing is visible; the adapter then converts
        // that value.
        int index = mLinearLayoutManager.findFirstVisibleItemPosition();
        return __convertTo(index);
    }

    @DoNotStrip
    public boolean isScrollEnd() {
        boolean result = false;
        // With 10 items, this is true when item 9 is completely visible. With an empty adapter,
        // count - 1 is -1, which equals NO_POSITION, so the result is true.
        if (mLinearLayoutManager.findLastCompletelyVisibleItemPosition() == mInnerAdapter.getItemCount() - 1) {
            result = true;
        }
        return result;
    }

    @DoNotStrip
    public boolean isScrollTop() {
        boolean result = false;
        // With an empty list, the first completely visible position is -1, so the result is false.
        if (mLinearLayoutManager.findFirstCompletelyVisibleItemPosition() == 0) {
            result = true;
        }
        return result;
    }

    @DoNotStrip
    public void setOnSizeChanged(CppCommonCallback cb) {
        mSizeChangedCallback = cb;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (mSizeChangedCallback != null)
            mSizeChangedCallback.invoke("onSizeChanged", w, h);
    }

    /**
     * Closes any open swipe menu, jumps to the top if the list is not already there, and refreshes
     * the data.
     */
    public void resetAll() {
        super.closeSwipe();
        if (mInnerAdapter != null) {
            int nCount = mInnerAdapter.getItemCount();
            // Calls the inherited int overload scrollToPosition(0), not the index path version.
            if (nCount > 0 && !isScrollTop())
                scrollToPosition(0);
            mInnerAdapter.notifyDataSetChangedEx();
        }
    }

    @Override
    public void doSelectChanged() {
        if (mSelectListener != null) {
            mSelectListener.invoke("onSelectListener");
        }
    }
}
