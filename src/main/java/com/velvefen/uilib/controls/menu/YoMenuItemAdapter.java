/*
 * Feeds a RecyclerView popup menu from a flat list of YoMenuItem entries, with headers and
 * dividers stored as subclasses in the same list. getItemViewType picks the row kind from the
 * entry's class, and onCreateViewHolder inflates the matching layout. onBindViewHolder casts the
 * entry back and hands it to the holder. mHorizontal, set by setOrientation, selects the grid
 * layout and the icon-with-label binding; holders that already exist keep the layout chosen when
 * they were created.
 */
package com.velvefen.uilib.controls.menu;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.velvefen.app.R;

import java.util.ArrayList;
import java.util.List;

public class YoMenuItemAdapter extends RecyclerView.Adapter<YoMenuItemAdapter.ViewHolder>{
    public static final int TYPE_ITEM = 0;
    public static final int TYPE_HEADER = 1;
    public static final int TYPE_DIVIDER = 2;
    @Override
    public int getItemViewType(int position) {
        Object object = mItems.get(position);
        // subclasses are checked before their base YoMenuItem
        if (object instanceof YoMenuItemData.YoMenuItemDivider) return TYPE_DIVIDER;
        else if (object instanceof YoMenuItemData.YoMenuItemHeader) return TYPE_HEADER;
        else if (object instanceof YoMenuItemData.YoMenuItem) return TYPE_ITEM;
        else return super.getItemViewType(position);
    }
    public class ViewHolder extends RecyclerView.ViewHolder{
        public ViewHolder(View itemView) {
            super(itemView);
        }
    }
    /**
     * Inner, non-static class, so it can read the adapter's mHorizontal.
     */
    public class ItemViewHolder extends ViewHolder{
        private Button mButton;
        private TextView mTextView;
        public ItemViewHolder(View itemView) {
            super(itemView);
            mButton = (Button) itemView.findViewById(R.id.title);
            mButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    __onItemClick();
                }
            });
            mTextView = (TextView) itemView.findViewById(R.id.titleText);
        }

        public void setData(YoMenuItemData.YoMenuItem data){
            mItemData = data;
            // Vertical rows show the title on the button; horizontal rows use the icon as the
            // button background and put the title in the separate text view.
            if(!mHorizontal){
                mButton.setText(data.title);
            }
            else{
                mTextView.setText(data.title);
                mButton.setBackground(data.icon);
            }
            
        }
        private YoMenuItemData.YoMenuItem mItemData;
        /**
         * Forwards the click to whichever item was bound last, since holders are recycled across
         * positions.
         */
        private void __onItemClick(){
            mItemData.call();
            
        }
    }
    public class HeaderViewHolder extends ViewHolder{
        public HeaderViewHolder(View itemView) {
            super(itemView);
        }
        public void setData(YoMenuItemData.YoMenuItemHeader data){

        }
    }
    public class DividerViewHolder extends ViewHolder{
        public DividerViewHolder(View itemView) {
            super(itemView);
        }
        public void setData(YoMenuItemData.YoMenuItemDivider data){
        }
    }
    private List<YoMenuItemData.YoMenuItem> mItems;
    private boolean mHorizontal;
    
    public YoMenuItemAdapter(){
       mItems = new ArrayList<YoMenuItemData.YoMenuItem>();;
    }
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Unknown view types return null; for non-null entries getItemViewType yields only the
        // three known types.
        if(viewType == TYPE_HEADER){
            return new HeaderViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.popupmenu_item_header, parent, false));
        }
        else if( viewType == TYPE_ITEM){
            if(mHorizontal){
                return new ItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.popupmenu_item_grid, parent, false));
            }
            else{
                return new ItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.popupmenu_item, parent, false));
            }
        }
        else if( viewType == TYPE_DIVIDER){
            return new DividerViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.popupmenu_item_divider, parent, false));
        }
        else return null;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The position indexes mItems directly, so list order is display order; the casts below
        // rely on getItemViewType having classified the same entry.
        YoMenuItemData.YoMenuItem item = mItems.get(position);
        if(holder.getItemViewType() == TYPE_ITEM){
            ((ItemViewHolder)holder).setData(item);
        }
        else if(holder.getItemViewType() == TYPE_HEADER){
            ((HeaderViewHolder)holder).setData((YoMenuItemData.YoMenuItemHeader)item);
        }
        else if(holder.getItemViewType() == TYPE_DIVIDER){
            ((DividerViewHolder)holder).setData((YoMenuItemData.YoMenuItemDivider)item);
        }
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }
    /**
     * Appends at the end of the list, so the item becomes the last row.
     */
    public void add(YoMenuItemData.YoMenuItem item) {
        mItems.add(item);
    }
    public void setOrientation(boolean horizontal) {
        mHorizontal = horizontal;
    }
}
