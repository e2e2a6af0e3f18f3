/*
 * View holder that wraps a row in a swipe layout with a menu of buttons on the right side behind
 * it. Binding stores the row's section and row, and enables swiping for any row that is not -1.
 * Just before a swipe, the menu is built from the cells supplied for that section and row, unless
 * the cell adapter says the row cannot swipe. Closing the swipe clears the menu. Tapping a menu
 * button sends "onSwiped" with the section, the row and the button's id to the callback, then
 * closes the row.
 */
package com.velvefen.uilib.controls.tv;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.velvefen.app.R;
import com.velvefen.uilib.events.CppCommonCallback;
import com.velvefen.uilib.utils.ReadableNativeArray;
import com.velvefen.uilib.utils.YoUtils;

public class YoTableViewSwipeViewHolder extends YoTableViewViewHolder
{
    private View mContentView;
    private YoSwipeCellAdapter mCellListener;
    /**
     * True once the menu has been built for the current open; it is reset when the swipe closes,
     * so the next swipe builds the menu again.
     */
    private boolean mAdded = false;
    private int mCurrentSection;
    private int mCurrentRow;
    private CppCommonCallback mSwipeCallback;

    private static View ___createSwipeLayout(View view) {
        Context ctx = view.getContext();
        YoSwipeItemLayout l = new YoSwipeItemLayout(ctx);
        // The menu fills the height, takes only the width of its buttons, and sits at the right
        // edge.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.RIGHT);
        LinearLayout right_menu = new LinearLayout(ctx);
        // The menu must be child 0, because the cell methods find it with getChildAt(0). The
        // content is added after it and fills the whole layout.
        l.addView(right_menu, lp);
        FrameLayout.LayoutParams lp1 = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        l.addView(view, lp1);

        return l;
    }

    public YoTableViewSwipeViewHolder(View itemView, final YoSwipeCellAdapter ca, CppCommonCallback cb) {
        super(___createSwipeLayout(itemView));
        // Keeps the host view that was passed in, not the swipe layout that becomes itemView.
        mContentView = itemView;
        mCellListener = ca;
        mSwipeCallback = cb;
        YoSwipeItemLayout layout = (YoSwipeItemLayout) this.itemView;
        layout.addSwipeListener(new YoSwipeItemLayout.SwipeListener() {
            @Override
            public void onSwipeOpen(YoSwipeItemLayout view) {

            }

            @Override
            public void onSwipeClose(YoSwipeItemLayout view) {
                __removeSwipe();
            }

            @Override
            public void onBeforeSwipe() {
                // The menu is built here, on demand, so rows that are never swiped create no
                // buttons.
                __bindSwipe();
            }
        });
    }

    private void __buildCell(int section, int row) {
        if (mCellListener != null) {
            ReadableNativeArray arr = mCellListener.getCells(section, row);
            // Each entry is an array read as title at 0, id string at 1, width at 2 and color at
            // 3; an entry with width 200 gives a button 200 pixels wide.
            int nCount = arr.size();
            ViewGroup g = (ViewGroup) itemView;
            LinearLayout menuLayout = (LinearLayout) g.getChildAt(0);
            // Old buttons are removed first so that a rebuild does not stack duplicates.
            menuLayout.removeAllViews();
            for (int i = 0; i < nCount; i++) {
                ReadableNativeArray cell = (ReadableNativeArray) arr.getObject(i);
                __addCell(cell.getString(0), cell.getInt(2), cell.getInt(3), cell.getString(1));
            }
        }
    }

    private void __addCell(final String title, int width, int color, final String strId) {
        ViewGroup g = (ViewGroup) itemView;
        LinearLayout menuLayout = (LinearLayout) g.getChildAt(0);
        YoSwipeCell cell = new YoSwipeCell(g.getContext());
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT);
        menuLayout.addView(cell, lp);
        cell.setText(title);
        cell.setBackgroundColor(color);
        cell.setStringId(strId);

        cell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the id is passed; the section and row are read when the tap happens.
                __onClick(strId);
            }
        });

    }

    private void __onClick(String strId) {
        if (mSwipeCallback != null)
        {
            // Sends the section and row stored at the last bind.
            mSwipeCallback.invoke("onSwiped", mCurrentSection, mCurrentRow, strId);
        }
        YoSwipeItemLayout layout = (YoSwipeItemLayout) itemView;
        layout.close();
    }

    @Override
    public View getContentView() {
        // The stored view is the base adapter's host view, so one more unwrap gives the row's own
        // content.
        return ((YoTableViewItemEventView)mContentView).getContentView();
    }

    @Override
    public void internalBindViewHolder(int section, int row){
        this.mCurrentSection = section;
        this.mCurrentRow = row;

        YoSwipeItemLayout layout = (YoSwipeItemLayout) itemView;
        // Rows with row -1 cannot swipe; other rows may, and canSwipe can still turn swiping off
        // just before a swipe starts.
        layout.setSwipeEnable(mCurrentRow != -1);
    }

    private void __bindSwipe() {
        if (!mAdded) {
            boolean canSwipe = false;
            if (mCellListener != null) {
                canSwipe = mCellListener.canSwipe(mCurrentSection, mCurrentRow);
            }
            YoSwipeItemLayout s = (YoSwipeItemLayout) itemView;
            // A row that cannot swipe leaves mAdded false, so it is checked again on the next
            // attempt.
            s.setSwipeEnable(canSwipe);
            if (canSwipe) {
                __buildCell(mCurrentSection, mCurrentRow);
                mAdded = true;
            }
        }
    }

    private void __removeSwipe() {
        mAdded = false;
        ViewGroup g = (ViewGroup) itemView;
        LinearLayout menuLayout = (LinearLayout) g.getChildAt(0);
        menuLayout.removeAllViews();
    }

    private static class YoSwipeCell extends FrameLayout {

        private AppCompatTextView mTextView;
        public YoSwipeCell(Context context) {
            super(context);
            __init(context);
        }

        private void __init(Context context) {
            mTextView = new AppCompatTextView(context);
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.gravity = Gravity.CENTER_VERTICAL;
            // The padding is 12 dp at top and bottom and 20 dp at the sides, converted to pixels.
            int verticalPadding = (int) YoUtils.convertDpToPx(12.0f);
            int horizontalPadding = (int) YoUtils.convertDpToPx(20.0f);
            mTextView.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);
            mTextView.setTextColor(getResources().getColor(R.color.white));
            // The text takes no clicks, which leaves taps to the cell's own listener.
            mTextView.setClickable(false);
            addView(mTextView, lp);
        }

        public void setText(String title) {
            mTextView.setText(title);
        }

        public void setStringId(String strId) {
        }
    }
}
