/*
 * A ListView backed by a CppListAdapter that reports events to CppCommonCallback objects by event
 * name. Flat positions are turned into section and row index paths through that adapter.
 * setAdapter keeps the adapter as the inner adapter. setEditing installs a YoListEditAdapter
 * wrapping it to show checkboxes, and puts the inner adapter back when editing ends. The view acts
 * as the wrapper's selection listener and passes each checkbox change to the select callback.
 * Selection queries and selectIndex only act in editing mode, when the wrapper is the installed
 * adapter.
 */
package com.velvefen.uilib.controls;

import android.content.Context;
import android.support.annotation.Nullable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.facebook.proguard.annotations.DoNotStrip;
import com.velvefen.uilib.events.CppCommonCallback;
import com.velvefen.uilib.events.CppListAdapter;

import java.util.ArrayList;

@DoNotStrip
public class YoListView  extends ListView implements IAdapterSelectedChanged {

    private static final String TAG = "YoListView";

    private CppListAdapter mInnerAdapter ; //实际的Native Adapter
    private CppCommonCallback mSizeChangedCallback ;
    private boolean mEditing ;
    private CppCommonCallback mSelectListener ;

    public YoListView(Context context) {
        super(context);
    }

    /**
     * Returns null when no adapter has been set. A missing selection's position is passed to the
     * adapter unchanged.
     */
    public YoIndexPath getSelectedIp()
    {
        return __convertTo(getSelectedItemPosition()) ;
    }



    @Override
    public void setAdapter(ListAdapter adapter) {
        // Any adapter that is not a CppListAdapter fails this cast. The stored adapter is the one
        // setEditing falls back to and the one every position conversion uses.
        mInnerAdapter = (CppListAdapter)adapter ;
        super.setAdapter(adapter);
    }

    @DoNotStrip
    public void setOnSizeChanged(CppCommonCallback cb)
    {
        mSizeChangedCallback = cb ;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The callback gets only the new width and height.
        if ( mSizeChangedCallback != null )
            mSizeChangedCallback.invoke("onSizeChanged", w, h);
    }

    /**
     * Long-clickable is set first so that the listener can be triggered.
     */
    @Override
    public void setOnLongClickListener(@Nullable OnLongClickListener l) {
        this.setLongClickable(true);
        super.setOnLongClickListener(l);
    }

    @DoNotStrip
    public void notifyDataChanged() {
        // Notifies the inner adapter directly, even while the edit wrapper is installed. The
        // wrapper registers its observers on the inner adapter, so the list still refreshes.
        BaseAdapter a = mInnerAdapter ;
        if ( a != null )
             a.notifyDataSetChanged();
    }

    private YoIndexPath __convertTo(int position)
    {
        return mInnerAdapter == null ? null : mInnerAdapter.convertPosition(position) ;
    }

    private int __convertBack(YoIndexPath ip)
    {
        return mInnerAdapter == null ? -1 : mInnerAdapter.convertIndexPath(ip) ;
    }

    @DoNotStrip
    public void setOnItemClickCallback(CppCommonCallback cb)
    {
        this.setOnItemClickListener(new OnItemClickListenerProxy(cb));
    }

    @DoNotStrip
    public void setOnItemLongPressCallback(CppCommonCallback cb)
    {
        this.setLongClickable(true);
        this.setOnItemLongClickListener(new OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Returns true even with no callback, so every long press counts as handled.
                if ( cb != null  )
                {
                    YoIndexPath ip = __convertTo(position);
                    cb.invoke("setOnItemLongClickListener", ip.section, ip.row) ;
                }
                return true ;
            }
        });
    }

    @DoNotStrip
    public class OnItemClickListenerProxy implements AdapterView.OnItemClickListener
    {
        private CppCommonCallback m_cb ;
        public OnItemClickListenerProxy(CppCommonCallback cb) {
            m_cb = cb ;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if ( m_cb != null  )
            {
                // The flat position becomes an index path, and the callback gets its section and
                // row.
                YoIndexPath ip = __convertTo(position);
                m_cb.invoke("OnItemClickListener", ip.section, ip.row) ;

            }
        }
    }

    @DoNotStrip
    public void setEditing(boolean bEdit)
    {
        mEditing = bEdit ;

        // A new wrapper is built on each switch into editing, so checked state from an earlier
        // edit session is lost.
        if ( bEdit )
        {
            YoListEditAdapter proxy = new YoListEditAdapter() ;
            proxy.setAdapterProxy(mInnerAdapter);
            proxy.setEditing(true);
            proxy.setAdapterSelectedChanged(this);
            super.setAdapter(proxy);
        }
        else
        {
            // Puts the inner adapter back and forces a refresh so rows are rebuilt without their
            // panels.
            super.setAdapter(mInnerAdapter);
            this.notifyDataChanged();
        }
    }

    @DoNotStrip
    public boolean isEditing()
    {
        return mEditing ;
    }

    public YoIndexPath[] getSelectedIndexList()
    {
        // Outside editing mode this returns null, not an empty array.
        if ( !mEditing )
            return null ;

        // This cast depends on setEditing having installed the wrapper.
        YoListEditAdapter a = (YoListEditAdapter) this.getAdapter();
        ArrayList<YoIndexPath> sList = a.getSelectedList();
        YoIndexPath[] rList = new YoIndexPath[sList.size()] ;
        return sList.toArray(rList);
    }

    public void selectIndex(YoIndexPath ip, boolean bSelected)
    {
        if (!mEditing )
            return ;

        YoListEditAdapter a = (YoListEditAdapter) this.getAdapter();
        a.selectIndex(ip, bSelected);
    }

    @DoNotStrip
    public YoIndexPath getFirstVisibleIndexPath()
    {
        int index = getFirstVisiblePosition() ;
        return __convertTo(index);
    }

    @DoNotStrip
    public boolean isScrollEnd()
    {
        boolean result = false;
        // Reports the end when the last item is visible and its bottom edge lies within the list's
        // height. getChildAt counts from the first visible row, hence the subtraction. For
        // example, a height of 1000 with a bottom edge of 1000 gives true, while a bottom edge of
        // 1040 leaves 40 pixels hidden and gives false. A missing child view counts as the end.
        if(this.getLastVisiblePosition() == (this.getCount() - 1))
        {
            View bottomChildView = this.getChildAt(this.getLastVisiblePosition() - this.getFirstVisiblePosition());
            if ( bottomChildView == null )
                return true ;
            result = (this.getHeight() >= bottomChildView.getBottom());
        }
        return result;
    }

    @DoNotStrip
    public boolean isScrollTop()
    {
        boolean result = false ;
        // Reports the top only when position 0 is first and its top edge is exactly 0. A top edge
        // of -10, partly scrolled off, gives false.
        if(this.getFirstVisiblePosition() == 0)
        {
            View topChildView = this.getChildAt(0);
            if ( topChildView == null )
                return true ;
            result = topChildView.getTop() == 0 ;
        }
        return result;
    }

    @DoNotStrip
    public void setOnScrollChangeCallback(final CppCommonCallback cb)
    {
        // Replaces any earlier scroll listener. Both scroll events are forwarded with their raw
        // arguments.
        super.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if ( cb != null )
                    cb.invoke("onScrollStateChanged", scrollState) ;
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if ( cb != null )
                    cb.invoke("onScroll", firstVisibleItem, visibleItemCount, totalItemCount) ;
            }
        });
    }

    public void scrollToPosition(YoIndexPath ip)
    {
        // An unknown index path or a missing adapter gives -1, which is passed straight to
        // setSelection.
        int index = __convertBack(ip) ;
        super.setSelection(index);
    }

    void TEST(){};
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return super.onTouchEvent(ev);
    }

    public void setSelectListener(CppCommonCallback cb)
    {
        mSelectListener = cb ;
    }

    /**
     * Called by the edit wrapper on every checkbox change.
     */
    @Override
    public void doSelectChanged() {
        if ( mSelectListener != null )
            mSelectListener.invoke("onSelectListener");
    }
}
