/*
 * A scrolling list box whose items sit in a single vertical LinearLayout, each item view wrapped
 * in a FrameLayout cell that catches clicks. Items are added, inserted, removed, hidden and
 * selected by their index in that layout. Once an item click callback is set, tapping a cell
 * reports its index and makes it the one selected cell, which is tracked through a weak reference.
 * selectItem reports and selects by index in the same way. removeView and removeViewAt on the list
 * box do nothing, so items leave only through the item methods.
 */
package com.velvefen.uilib.controls;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.facebook.proguard.annotations.DoNotStrip;
import com.velvefen.app.R;
import com.velvefen.uilib.events.CppCommonCallback;

import java.lang.ref.WeakReference;

@DoNotStrip
public class YoListbox extends ScrollView {

    private InnerLinearLayout mLinearLayout ;
    public YoListbox(Context context) {
        super(context);

        mLinearLayout = new InnerLinearLayout(context) ;
        // super.addView is used to place the layout directly into the ScrollView, which can hold
        // only one child.
        super.addView(mLinearLayout, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));

    }

    /**
     * This does nothing, so the inner layout stays in place. Items are removed with removeItem or
     * clearAll.
     */
    @Override
    public void removeView(View child) {
    }

    @Override
    public void removeViewAt(int index) {
    }

    public void setDividerHeight(int v)
    {
        // Zero hides dividers. Any other value shows the fixed divider drawable between items with
        // 20 pixels of padding, so the number itself sets no size.
        if ( v == 0 ) {
            mLinearLayout.setShowDividers(LinearLayout.SHOW_DIVIDER_NONE);
        }
        else
        {
            Resources res = getResources() ;
            mLinearLayout.setDividerDrawable(res.getDrawable(R.drawable.listbox_divider));
            mLinearLayout.setDividerPadding(20);
            mLinearLayout.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        }
    }

    public void setOnItemClickCallback(CppCommonCallback cb)
    {
        mLinearLayout.setOnItemClickCallback(cb) ;
    }



    /*往结尾加一个view*/
    public void addItem(View view)
    {
        // Each cell fills the width and wraps its content's height.
        InnerCell cell = InnerCell.wrapInCell(view) ;
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT) ;
        mLinearLayout.addView(cell, lp);
    }

    /*移除一个item*/
    public void removeItem(View view)
    {
        // The cell is found through the view's parent, so the cast assumes the view came in
        // through addItem or insertItemAt. A view with no parent gives null, and nothing happens.
        InnerCell cell = InnerCell.getCell(view) ;
        if ( cell != null )
        {
            mLinearLayout.removeView(cell);
            // The view is also taken out of its cell so it can be added again later.
            cell.removeView(view);
        }

    }

    /*插入一个item*/
    public void insertItemAt(int index, View view)
    {
        InnerCell cell = InnerCell.wrapInCell(view) ;
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT) ;
        mLinearLayout.addView(cell, index, lp);
    }

    /*移除所有的子项*/
    public void clearAll()
    {
        // Each view leaves its cell too, so it can be added again.
        for ( int i = 0 ; i < mLinearLayout.getChildCount() ; i++ )
            ((InnerCell)mLinearLayout.getChildAt(i)).removeAllViews();
        mLinearLayout.removeAllViews();
    }

    public boolean isItemSelected(int index)
    {
        return mLinearLayout.isItemSelected(index) ;
    }

    public void selectItem(int index)
    {
        mLinearLayout.selectItem(index);
    }

    public void showItemAt(int index, boolean bShow)
    {
        // GONE hides the cell without leaving space, but the cell stays a child, so other items
        // keep their indexes.
        View view = mLinearLayout.getChildAt(index) ;
        view.setVisibility(bShow ? View.VISIBLE : View.GONE );
    }

    public boolean isItemHidden(int index)
    {
        View view = mLinearLayout.getChildAt(index) ;
        // Both INVISIBLE and GONE count as hidden.
        return view.getVisibility() != View.VISIBLE ;
    }

    /*内置标签: 用于捕捉点击事件*/
    private static class InnerCell extends FrameLayout
    {

        public InnerCell(@NonNull Context context) {
            super(context);
        }


        /**
         * The cell is created with the item view's context.
         */
        public static InnerCell wrapInCell(View view)
        {
            InnerCell cell = new InnerCell(view.getContext()) ;
            cell.addView(view) ;
            return cell ;
        }

        public static InnerCell getCell(View view)
        {
            ViewParent p = view.getParent();
            return (InnerCell)p ;
        }

        /**
         * Installs the cell's click listener, replacing any set before. A click hands the cell to
         * the layout.
         */
        public void checkClick(InnerLinearLayout ll)
        {
            this.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ll.doItemClick(InnerCell.this);
                }
            });
        }
    }

    class InnerLinearLayout extends LinearLayout
    {
        /**
         * Held weakly. Once the reference is cleared or set to null, no cell counts as selected.
         */
        private WeakReference<InnerCell> mSelectedCell ;
        private CppCommonCallback mCallback = null;

        public InnerLinearLayout(Context context) {
            super(context);
            this.setOrientation(VERTICAL);
        }

        /**
         * Every add into this layout ends here, because the shorter addView forms delegate to this
         * one. A cell gets a click listener only if a callback is already set, and
         * setOnItemClickCallback covers cells added earlier. A child that is not an InnerCell
         * fails the cast.
         */
        @Override
        public void addView(View child, int index, ViewGroup.LayoutParams params) {
            InnerCell cell = (InnerCell)child ;
            if ( mCallback != null )
                cell.checkClick(this);
            super.addView(child, index, params);
        }

        public void setOnItemClickCallback(CppCommonCallback cb)
        {
            this.mCallback = cb ;
            // mLinearLayout refers to this same layout, so this walks its own cells.
            int count = mLinearLayout.getChildCount();
            for ( int i = 0 ; i < count ; i++ )
            {
                InnerCell cell = (InnerCell)this.getChildAt(i) ;
                cell.checkClick(this);
            }
        }

        public void selectItem(int index)
        {
            // The index is reported as a click first, even -1, and the selection changes
            // afterwards. For example, selectItem(2) invokes the callback with (2, 0) and then
            // marks the third cell selected. An index of -1 clears the selection.
            if ( mCallback != null )
                mCallback.invoke("OnItemClickListener", index, 0) ;

            if ( index == -1 )
                this.__checkSelected(null);
            else {


                View view = this.getChildAt(index);
                this.__checkSelected((InnerCell) view);
            }

        }

        /**
         * Compares by identity with the cell the weak reference still holds.
         */
        public boolean isItemSelected(int index)
        {
            View view = this.getChildAt(index) ;
            return mSelectedCell != null && view == mSelectedCell.get() ;
        }

        public void doItemClick(InnerCell cell)
        {

            int index = indexOfChild(cell) ;
            // The index is -1 if the cell is no longer a child.
            if ( mCallback != null )
                mCallback.invoke("OnItemClickListener", index, 0) ;
            this.__checkSelected(cell);

        }

        /**
         * Clears the old cell's selected state and sets the new one's. Passing the already
         * selected cell changes nothing, and null clears the selection.
         */
        private void __checkSelected(InnerCell cell)
        {
            InnerCell old = null ;
            if ( mSelectedCell != null )
                old = mSelectedCell.get() ;
            if ( old != cell )
            {
                if ( old != null )
                    old.setSelected(false) ;

                if ( cell != null )
                {
                    mSelectedCell = new WeakReference<InnerCell>(cell) ;
                    cell.setSelected(true);
                }
                else
                {
                    mSelectedCell = null ;
                }

            }
        }
    }
}
