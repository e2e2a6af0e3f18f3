/*
 * Button that acts as a dropdown: it shows the selected entry's title with a triangle icon, and a
 * click opens a ListPopupWindow listing each entry's own view. The selected index is kept in
 * mSelectPosition, with -1 for none, and __syncTitle, __doItemSelect and __notify keep the button
 * text in step with it. Every list edit goes through __notify, which picks the first entry when
 * nothing is selected and refreshes the adapter only while the popup exists. The popup is created
 * on the first click, then dismissed and dropped after an item is chosen.
 */
package com.velvefen.uilib.controls;

import android.content.Context;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.ListPopupWindow;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.velvefen.app.R;
import com.velvefen.uilib.events.CppCommonCallback;

import java.util.ArrayList;

public class YoComboboxEx extends AppCompatButton {
    private CppCommonCallback mCallback = null;
    private ListPopupWindow mListWindow = null;
    private InnerBaseAdapter mInnerAdapter = new InnerBaseAdapter();
    /**
     * -1 means nothing is selected; any other value is an index into the adapter's list.
     */
    private int mSelectPosition = -1;

    public YoComboboxEx(Context context) {
        super(context);
        __doInit(context);
    }

    public void setSelection(int nPos)
    {
        // Setting the same index again does nothing. The callback is not invoked here, only when
        // the user picks an entry.
        if (mSelectPosition != nPos)
        {
            mSelectPosition = nPos;
            __syncTitle();
        }
    }
    private void __syncTitle()
    {
        int nPos = mSelectPosition;
        if (nPos != -1)
        {
            int nCount = mInnerAdapter.getCount();
            // An index past the end, such as 5 with 3 entries, is stored but leaves the button
            // text unchanged.
            if (nCount > nPos)
            {
                setText(mInnerAdapter.getTitle(nPos));
            }
        }
    }

    public void addItem(View pView, String strTitle)
    {
        ViewTitle vt = new ViewTitle();
        vt.mView = pView;
        vt.mTitle = strTitle;
        mInnerAdapter.add(vt);
        __notify();
    }

    public void removeItem(View pView)
    {
        int index = mInnerAdapter.getIndex(pView);
        if(index >= 0)
        {
            removeItemAt(index);
        }
    }

    public void removeItemAt(int nIndex)
    {
        // Example: with entries A, B, C and C selected at 2, removing index 0 shifts the selection
        // to 1, which is still C.
        mInnerAdapter.removeAt(nIndex);
        // The selection follows its item; when the item itself goes, nothing is selected and
        // __notify selects the first one left.
        if (nIndex < mSelectPosition)
            mSelectPosition--;
        else if (nIndex == mSelectPosition)
        {
            mSelectPosition = -1;
            setText("");
        }
        __notify();
    }

    public void insertItemAt(int nIndex, View pView, String strTitle)
    {
        // nIndex may range over 0..count; inserting at count appends.
        ViewTitle vt = new ViewTitle();
        vt.mView = pView;
        vt.mTitle = strTitle;
        mInnerAdapter.add(nIndex,vt);
        __notify();
    }

    public boolean isItemSelected(int nIndex) {
        return nIndex ==mSelectPosition;
    }

    private void __doInit(Context context)
    {
        super.setBackground(null);
        // Clearing the transformation method shows titles exactly as given, without any all-caps
        // form a button style might apply.
        super.setTransformationMethod(null);
        super.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_nav_triangle, 0);
        super.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                __doBtnClick();
            }
        });
    }
    public void setOnItemSelectedCallback(final CppCommonCallback cb){
        // Only stored here. The callback fires from __doItemSelect when the user picks an entry in
        // the popup, never from setSelection or from list edits.
        mCallback = cb;
    }
    private void __doItemSelect(int pos)
    {
        // The position comes from a popup click, so it lies within the current list.
        mSelectPosition = pos;
        if (mCallback != null)
            mCallback.invoke("OnItemSelectedListener", pos);
        if (mSelectPosition >= 0)
        {
            setText(mInnerAdapter.getTitle(mSelectPosition));
        }
        // The window is dropped after each pick, so the next click builds a fresh one with the
        // current selection and item widths.
        if (mListWindow != null)
        {
            mListWindow.dismiss();
            mListWindow = null;
        }
    }
    private int __getMaxWidth()
    {
        int nRet = 0;
        // Both specs are UNSPECIFIED, so 1000 is only a hint and each view may take its natural
        // size.
        int standardWidthSpec = View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.UNSPECIFIED);
        int standardHeightSpec = View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.UNSPECIFIED);
        int nCount = mInnerAdapter.getCount();
        for (int i = 0; i < nCount; i++){
            // Measures the caller's views directly and keeps the widest: widths 120, 200 and 80
            // give 200, and an empty list gives 0.
            View v = mInnerAdapter.getItemView(i);
            v.measure(standardWidthSpec, standardHeightSpec);
            nRet = Math.max(nRet,v.getMeasuredWidth());
        }
        return nRet;
    }
    private void __doBtnClick(){
        // Built once per opening. While it exists, later clicks just show it again.
        if (mListWindow == null){
            int nMaxWidth = __getMaxWidth();
            mListWindow = new ListPopupWindow(getContext());
            mListWindow.setAdapter(mInnerAdapter);
            mListWindow.setAnchorView(this);

            if (mSelectPosition >= 0)
            {
                mListWindow.setSelection(mSelectPosition);
            }
            // The popup is at least as wide as this button: a widest item of 200 and a button of
            // 260 give 260.
            nMaxWidth = Math.max(nMaxWidth,getWidth());
            mListWindow.setWidth(nMaxWidth);

            mListWindow.setOnItemClickListener(new AdapterView.OnItemClickListener()
            {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id)
                {
                    __doItemSelect(position);
                }
            });
        }
        mListWindow.show();
    }

    private void __notify() {
        // Selects index 0 when nothing is selected and at least one entry exists, without invoking
        // the callback.
        if (mSelectPosition == -1)
        {
            int nCount = mInnerAdapter.getCount();
            if (nCount > 0)
            {
                mSelectPosition = 0;
                setText(mInnerAdapter.getTitle(mSelectPosition));
            }
        }
        // Without a popup there is nothing to refresh, because the next popup reads the list
        // afresh.
        if (mListWindow != null)
        {
            mInnerAdapter.notifyDataSetChanged();
        }
    }

    public void notifyDataSetChanged(){
        // Refreshes the adapter unconditionally, unlike __notify, and leaves the selection and the
        // title as they are.
        mInnerAdapter.notifyDataSetChanged();
    }

    private static class ViewTitle{
        View mView;
        String mTitle;
    }
    private class InnerBaseAdapter extends BaseAdapter{
        private ArrayList<ViewTitle> mViewList;

        InnerBaseAdapter(){
            mViewList = new ArrayList<>();
        }
        @Override
        public int getCount() {
            return mViewList.size();
        }

        @Override
        public Object getItem(int position) {
            return mViewList.get(position).mView;
        }

        @Override
        public long getItemId(int position) {
            return mViewList.get(position).mView.hashCode();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Returns the caller's view for every showing and ignores convertView, so each row
            // uses its one view instance.
            return mViewList.get(position).mView;
        }

        public View getItemView(int position){
            return mViewList.get(position).mView;
        }
        public String getTitle(int position)
        {
            return mViewList.get(position).mTitle;
        }
        public void add(ViewTitle vt)
        {
            mViewList.add(vt);
        }
        public void clear()
        {
            mViewList.clear();
        }
        void add(int nIndex,ViewTitle vt){
            mViewList.add(nIndex,vt);
        }
        void removeAt(int nIndex){
            mViewList.remove(nIndex);
        }
        int getIndex(View pView){
            int nRet = -1;
            for(int i = 0;i<mViewList.size();i++){
                if (mViewList.get(i).mView == pView){
                    nRet = i;
                    break;
                }
            }
            return nRet;
        }

        @Override
        public int getItemViewType(int position) {
            return position;
        }
    }
}
