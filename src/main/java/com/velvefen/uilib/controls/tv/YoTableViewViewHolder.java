/*
 * Base view holder for table rows, with a getter for the content view and a bind hook that
 * subclasses may override.
 */
package com.velvefen.uilib.controls.tv;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class YoTableViewViewHolder extends RecyclerView.ViewHolder
{
    public YoTableViewViewHolder(View itemView) {
        super(itemView);
    }

    public View getContentView(){
        // Assumes the item view is the host event view built by the base adapter.
        return ((YoTableViewItemEventView)itemView).getContentView();
    }

    public void internalBindViewHolder(int section, int row){
        //Sub class override...
    }
}
