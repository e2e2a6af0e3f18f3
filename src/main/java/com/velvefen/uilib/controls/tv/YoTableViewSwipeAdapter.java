/*
 * Subclass of the base adapter that reports zero items, returns no holder, and does nothing on
 * bind or on notifyDataSetChangedEx.
 */
package com.velvefen.uilib.controls.tv;

import android.view.ViewGroup;

public class YoTableViewSwipeAdapter extends YoTableViewBaseAdapter
{
    @Override
    public void notifyDataSetChangedEx() {

    }

    @Override
    public YoTableViewViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return null;
    }

    @Override
    public void onBindViewHolder(YoTableViewViewHolder holder, int position) {

    }

    @Override
    public int getItemCount() {
        return 0;
    }
}
