/*
 * Spinner whose entries each pair a view with a title: the closed spinner shows the title in a
 * one-line text view, while the dropdown shows the entry's own view. Entries live in an inner list
 * adapter. Adding, inserting and removing change the list at once but defer the adapter refresh
 * through a posted runnable, so a burst of edits causes one refresh. notifyDataSetChanged cancels
 * that pending post and refreshes straight away, and selection changes go to a callback as a
 * position, with INVALID_POSITION for none.
 */
package com.velvefen.uilib.controls;

import android.content.Context;
import android.os.Handler;
import android.support.v7.widget.AppCompatSpinner;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.facebook.proguard.annotations.DoNotStrip;
import com.velvefen.app.R;
import com.velvefen.uilib.events.CppCommonCallback;

import java.util.ArrayList;

@DoNotStrip
public class YoCombobox extends AppCompatSpinner {

    private InnerBaseAdapter mInnerAdapter;

    /**
     * Non-null only while a refresh is posted, so it doubles as the pending flag that __notify
     * checks.
     */
    private Handler mPostHandler = null;
    private Runnable mDelayNotify = new Runnable() {
        @Override
        public void run() {
            // Cleared before refreshing, so an edit made after this point posts a fresh refresh
            // instead of being lost.
            mPostHandler = null;
            mInnerAdapter.notifyDataSetChanged();
        }
    };

    public YoCombobox(Context context) {
        super(context);
        mInnerAdapter = new InnerBaseAdapter();
        setAdapter(mInnerAdapter);
    }

    public void addItem(View pView, String strTitle){
        ViewTitle vt = new ViewTitle();
        vt.mView = pView;
        vt.mTitle = strTitle;
        mInnerAdapter.add(vt);
        __notify();
    }

    public void removeItem(View pView)
    {
        // Matches by reference, so only the exact view instance that was added is found; an
        // unknown view is ignored.
        int index = mInnerAdapter.getIndex(pView);
        if(index >= 0)
        {
            removeItemAt(index);
        }
    }

    /**
     * nIndex must be within 0..count-1, otherwise ArrayList throws IndexOutOfBoundsException.
     */
    public void removeItemAt(int nIndex)
    {
        mInnerAdapter.removeAt(nIndex);
        __notify();
    }

    public void insertItemAt(int nIndex, View pView, String strTitle)
    {
        ViewTitle vt = new ViewTitle();
        vt.mView = pView;
        vt.mTitle = strTitle;
        // nIndex may range over 0..count; inserting at count appends.
        mInnerAdapter.add(nIndex,vt);
        __notify();
    }

    /**
     * Compares against the spinner's own selected position; no index is kept in this class.
     */
    public boolean isItemSelected(int nIndex) {
        return nIndex == this.getSelectedItemPosition();
    }

    /**
     * Each call replaces the previous listener. A null cb leaves a listener that reports nothing.
     */
    public void setOnItemSelectedCallback(final CppCommonCallback cb){
        this.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                __doSelect(position);
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                __doSelect(AdapterView.INVALID_POSITION);
            }

            private void __doSelect(int pos){
                if (cb != null)
                    cb.invoke("OnItemSelectedListener", pos);
            }
        });
    }

    // Coalesces several item changes into one adapter refresh on the next loop pass
    private void __notify() {
        if(mPostHandler == null)
        {
            // A no-argument Handler binds to the calling thread's looper, so edits must come from
            // a thread with a looper, and the refresh runs on that thread.
            mPostHandler = new Handler();
            mPostHandler.post(mDelayNotify);
        }
    }

    public void notifyDataSetChanged()
    {
        if (mPostHandler != null)
        {
            // Drops the posted refresh so that it does not run a second time after this direct
            // one.
            mPostHandler.removeCallbacks(mDelayNotify);
            mPostHandler = null;
        }
        mInnerAdapter.notifyDataSetChanged();
    }


    private static class ViewTitle{
        View mView;
        String mTitle;
    }
    /**
     * Non-static so that its title views can use the spinner's context and resources.
     */
    private class InnerBaseAdapter extends BaseAdapter{
        private ArrayList<ViewTitle> mViewList;
        private AppCompatTextView mTitleView;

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
            // The id is the entry view's hash code, so it follows the view instance rather than
            // the position.
            return mViewList.get(position).mView.hashCode();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null)
            {
                final AppCompatTextView tv = new AppCompatTextView(getContext());
                tv.setMaxLines(1);
                tv.setText(mViewList.get(position).mTitle);
                // A bare float size is read as scaled pixels, so the title is 17sp.
                tv.setTextSize(17);
                tv.setTextColor(getResources().getColor(R.color.black));
                tv.setEllipsize(TextUtils.TruncateAt.END);
                convertView = tv;
            }
            return convertView;
        }
        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent)
        {
            // The dropdown shows the caller's view itself, so the same view instance serves every
            // showing of this row.
            return mViewList.get(position).mView;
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
        /**
         * Linear scan by identity that returns the first match, or -1 when there is none.
         */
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
    }
}
