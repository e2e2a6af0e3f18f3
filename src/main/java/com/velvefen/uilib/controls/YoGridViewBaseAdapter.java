/*
 * Lets subclasses bind a whole grid cell in one abstract method: each ViewHolder, being an inner
 * class, hands its item view and position to the enclosing adapter's bindViewEx.
 */
package com.velvefen.uilib.controls;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Grid adapter whose holders bind themselves through the adapter's bindViewEx.
 */
public abstract class YoGridViewBaseAdapter extends RecyclerView.Adapter<YoGridViewBaseAdapter.ViewHolder> {

    public abstract void bindViewEx(View view, int position);

    public class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(View itemView) {
            super(itemView);
        }

        public void bindView(int position) {
            bindViewEx(itemView, position);
        }
    }
}
