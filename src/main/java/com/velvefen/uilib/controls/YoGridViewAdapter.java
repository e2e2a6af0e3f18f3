/*
 * RecyclerView adapter whose answers all come from native methods: item count, ids, view types,
 * building an item view for a type, and binding a view to a position. Native code creates it
 * through its private HybridData constructor. onBindViewHolder hands the position to the holder's
 * bindView, and bindViewEx forwards a view and a position to native bindView2.
 */
package com.velvefen.uilib.controls;

import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.jni.HybridData;
import com.facebook.proguard.annotations.DoNotStrip;

public class YoGridViewAdapter extends YoGridViewBaseAdapter {
    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType){
        // The native side builds the view for this type, and RecyclerView takes the type from
        // getItemViewType, which itself asks native code.
        View itemView = createItemView2(viewType);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.bindView(position);
    }

    @Override
    public int getItemViewType(int position){
        return getItemViewType2(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids come from the native side; RecyclerView relies on them only when stable ids are
        // enabled.
        return getItemId2(position);
    }

    @Override
    public int getItemCount() {
        return getItemCount2();
    }

    @Override
    public void bindViewEx(View view,int position){
        bindView2(view,position);
    }

    @DoNotStrip
    private final HybridData mHybridData;
    /**
     * Private, so instances come only from native code, which supplies the HybridData tying this
     * object to its native peer.
     */
    private YoGridViewAdapter(HybridData hybridData) {
        mHybridData = hybridData;
    }

    public native int getItemViewType2(int position);
    public native View createItemView2(int viewType);
    public native long getItemId2(int position);
    public native int getItemCount2();
    public native void bindView2(View view,int position);
}
