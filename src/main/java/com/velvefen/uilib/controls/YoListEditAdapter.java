/*
 * Wraps a CppListAdapter and, in editing mode, puts each row view into a horizontal panel with a
 * checkbox before it. Every BaseAdapter call except getView goes straight to the wrapped adapter,
 * so counts, ids, view types and data observers all stay the wrapped adapter's. Checkbox state is
 * kept in a sparse map keyed by flat position. Each tick writes to that map and calls the
 * selection listener, and getSelectedList turns the ticked positions back into index paths. The
 * wrapped adapter must be set before any forwarded call, since every one dereferences it.
 */
package com.velvefen.uilib.controls;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.drawable.Drawable;
import android.util.SparseBooleanArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.velvefen.app.R;
import com.velvefen.uilib.events.CppListAdapter;

import java.util.ArrayList;

public class YoListEditAdapter extends BaseAdapter implements YoListAdapterBase {

    /*自定义ViewHolder*/
    private class EditPanelProxyView extends LinearLayout{
        private CheckBox mCheckbox ; //多选框
        private FrameLayout mContentFrame ;
        private View mContentView ;
        /**
         * Flat position of the row this panel shows. The checkbox listener writes under this key,
         * so it must be updated each time the panel is reused for another row.
         */
        private int mPosition = 0 ;

        public EditPanelProxyView(Context context) {
            super(context);
            __init(context) ;

        }

        private void __init(Context context)
        {
            mCheckbox = new CheckBox(context) ;
            Drawable btnDrawable = getResources().getDrawable(R.drawable.checkbox_style);
            // Bounds are set to the drawable's minimum size because a compound drawable is drawn
            // at its bounds.
            btnDrawable.setBounds(0, 0, btnDrawable.getMinimumWidth(), btnDrawable.getMinimumHeight());
            mCheckbox.setCompoundDrawables(btnDrawable, null, null, null);
            // The look comes from the left compound drawable, so the normal button drawable is
            // removed.
            mCheckbox.setButtonDrawable(null);
            mCheckbox.setPadding(20, 20, 20, 20);

            FrameLayout f = new FrameLayout(context);

            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            mContentFrame = f ;
            lp.gravity = Gravity.CENTER;
            mCheckbox.setLayoutParams(lp);


            addView(mCheckbox) ;
            addView(f, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

            // This also fires when setChecked changes the state in code, so getView's setChecked
            // calls write back into the map and call the selection listener too.
            mCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    mCheckedList.put(mPosition, isChecked) ;
                    __tellHost() ;
                }
            });


        }

        public void setChecked(boolean b)
        {
            mCheckbox.setChecked(b);
        }

        public void setPosition(int position)
        {
            mPosition = position ;
        }

        /**
         * Swaps the frame's single child. Passing null just clears the frame.
         */
        public void setContentView(View view)
        {
            if ( mContentView != null )
                mContentFrame.removeView(mContentView) ;
            mContentView = view ;
            if ( mContentView != null )
                mContentFrame.addView(mContentView) ;
        }

        public View getContentView()
        {
            return mContentView ;
        }

    }

    /**
     * While false, getView returns the wrapped adapter's own view and no panel.
     */
    private boolean mEditing = false ;
    private CppListAdapter mProxy ;
    /**
     * Positions never written read as false. Keys are flat positions, not index paths, so an entry
     * belongs to whatever row sits at that position.
     */
    private SparseBooleanArray mCheckedList = new SparseBooleanArray() ;
    private IAdapterSelectedChanged mSelectedChanged ;

    @Override
    public YoIndexPath convertPosition(int position) {
        return mProxy.convertPosition(position);
    }
    @Override
    public boolean	areAllItemsEnabled(){
        return mProxy.areAllItemsEnabled() ;
    }
    @Override
    public boolean	isEnabled(int position){
        return mProxy.isEnabled(position) ;
    }
    @Override
    public void	registerDataSetObserver(DataSetObserver observer){
        mProxy.registerDataSetObserver(observer) ;
    }
    @Override
    public void 	unregisterDataSetObserver(DataSetObserver observer){
        mProxy.unregisterDataSetObserver(observer) ;
    }
    @Override
    public int 	getCount(){
        return mProxy.getCount() ;
    }
    @Override
    public Object 	getItem(int position){
        return mProxy.getItem(position) ;
    }
    @Override
    public long 	getItemId(int position){
        return mProxy.getItemId(position) ;
    }
    @Override
    public boolean hasStableIds(){
        return mProxy.hasStableIds() ;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent){


        if ( !mEditing )
        {
            //不是编辑状态直接返回原始视图
            return mProxy.getView(position, convertView, parent) ;
        }

        YoIndexPath ip = mProxy.convertPosition(position) ;
        if ( ip.row == -1 )  //如果row是-1， 说明是headerlist, 因为在编辑状态是没有section的，所以排除掉
            return mProxy.getView(position, convertView, parent) ;

        // On reuse, the wrapped adapter gets the panel's current content view as its convertView.
        // The frame's child is swapped only if a different view comes back.
        if ( convertView != null && convertView instanceof EditPanelProxyView )
        {
            EditPanelProxyView view = (EditPanelProxyView)convertView ;
            View v = mProxy.getView(position, view.getContentView(), parent) ;
            // The position is set before setChecked because setChecked may fire the listener,
            // which stores under the current position.
            view.setPosition(position);

            if ( v != view.getContentView() )
                view.setContentView(v);

            view.setChecked(mCheckedList.get(position));
            return view ;
        }
        else
        {
            // A recycled view that is not a panel is not handed on. The content is built with a
            // null convertView and wrapped in a new panel.
            View v = mProxy.getView(position, null, parent) ;
            EditPanelProxyView view = new EditPanelProxyView(parent.getContext()) ;
            view.setContentView(v) ;
            view.setPosition(position);
            view.setChecked(mCheckedList.get(position));
            return view;
        }
    }

    @Override
    public int getItemViewType(int position)
    {
        if ( !mEditing )
            return mProxy.getItemViewType(position) ;


        YoIndexPath ip = mProxy.convertPosition(position) ;
        if ( ip.row == -1 )  //如果row是-1， 说明是headerlist, 因为在编辑状态是没有section的，所以排除掉
            return mProxy.getItemViewType(position) ;

        return mProxy.getItemViewType(position);


    }

    /**
     * Only entries whose value is true are returned, in ascending position order. For example, a
     * map of {2:true, 5:false, 7:true} yields the index paths for positions 2 and 7.
     */
    public ArrayList<YoIndexPath> getSelectedList()
    {
        ArrayList<YoIndexPath> indexPaths = new ArrayList<>() ;

        int n = mCheckedList.size() ;

        for ( int i = 0 ; i < n ; i++  )
        {
            int k = mCheckedList.keyAt(i) ;

            if ( mCheckedList.get(k) )
            {
                indexPaths.add(convertPosition(k));
            }
        }

        return indexPaths ;
    }

    @Override
    public int getViewTypeCount()
    {
        return mProxy.getViewTypeCount();
    }
    @Override
    public boolean isEmpty()
    {
        return mProxy.isEmpty();
    }

    public void setEditing(boolean bEdit)
    {
        mEditing = bEdit ;
    }

    public void setAdapterProxy(CppListAdapter adapter)
    {
        mProxy = adapter ;
    }


    @Override
    public void notifyDataSetChanged ()
    {
        mProxy.notifyDataSetChanged();
    }

    /**
     * A negative converted index means no such row, and the call is ignored. Selecting stores true
     * and deselecting removes the entry. Unlike a checkbox tap, this path does not call the
     * selection listener.
     */
    public void selectIndex(YoIndexPath ip, boolean bSelected)
    {
        int index = mProxy.convertIndexPath(ip) ;
        if ( index >= 0 )
        {
            if ( bSelected )
                mCheckedList.put(index, true);
            else
                mCheckedList.delete(index);
        }
    }

    public void setAdapterSelectedChanged(IAdapterSelectedChanged c)
    {
        mSelectedChanged = c ;
    }
    /**
     * Runs on every checkbox change. The listener must be set before any box is ticked, since it
     * is not null-checked.
     */
    private void __tellHost()
    {
        mSelectedChanged.doSelectChanged();
    }
}
