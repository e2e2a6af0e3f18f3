/*
 * RecyclerView laid out as a vertical grid that starts with four columns. The column count can be
 * changed later, and the adapter is set and refreshed through entry points that @DoNotStrip keeps
 * through shrinking.
 */
package com.velvefen.uilib.controls;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.facebook.proguard.annotations.DoNotStrip;
import com.velvefen.uilib.utils.YoLog;

public class YoGridView extends RecyclerView {

    private static final String TAG = "YoGridView";
    private GridLayoutManager mGridLayoutManager;

    public YoGridView(Context context) {
        super(context);
        __init(context);
    }


    public void setColumnCount(int nCount){
        YoLog.d(TAG,"setColumnCount:"+nCount);
        // After construction the manager always exists, so this check matters only for calls made
        // before __init. The count is passed straight to GridLayoutManager, which rejects values
        // below 1.
        if (mGridLayoutManager != null)
            mGridLayoutManager.setSpanCount(nCount);
    }
    private void __init(Context context){
        // Fixed size tells RecyclerView that changes to the adapter's content do not alter this
        // view's own size.
        setHasFixedSize(true);
        mGridLayoutManager = new GridLayoutManager(context,4,LinearLayoutManager.VERTICAL,false);
        this.setLayoutManager(mGridLayoutManager);
    }

    @DoNotStrip
    public void setAdapterEx(YoGridViewBaseAdapter adapter){
        setAdapter(adapter);
    }

    @DoNotStrip
    public void notifyDataChanged(){
        // The cast requires the adapter to be a YoGridViewAdapter; any other YoGridViewBaseAdapter
        // subtype throws ClassCastException here.
        YoGridViewAdapter a = (YoGridViewAdapter)getAdapter();
        if (a != null)
            a.notifyDataSetChanged();
    }
}
