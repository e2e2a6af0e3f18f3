/*
 * Shows a list popup of titled items, each with an id chosen by the caller. addItem appends items,
 * and showAt refreshes the list and anchors it to a UIFragment's root view at the given offsets. A
 * tap sends the item's own id, not its list position, to the callback as "onItemClick", then
 * dismisses the popup.
 */
package com.velvefen.uilib;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListPopupWindow;
import android.widget.TextView;

import com.velvefen.uilib.events.CppCommonCallback;

import java.util.ArrayList;

public class UIPopupMenu extends ListPopupWindow implements AdapterView.OnItemClickListener {
    private static class MenuListAdapter extends BaseAdapter {
        /**
         * Display order is the order items were added; duplicate titles or ids are kept.
         */
        ArrayList<MenuItemInfo> mInfoList = new ArrayList<>();

        @Override
        public int getCount() {
            return mInfoList.size();
        }

        @Override
        public Object getItem(int position) {
            return mInfoList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Returning the caller's id means onItemClick receives it; for example, after
            // addItem(42, "Copy") as the first item, tapping position 0 gives id 42.
            return mInfoList.get(position).item_id;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new TextView is built on every call, ignoring convertView; the height of 140 is in
            // pixels.
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, 140);
            TextView view = new TextView(parent.getContext());
            view.setLayoutParams(lp);
            view.setText(mInfoList.get(position).title);
            return view;
        }

        public void add(String title, int item_id) {
            MenuItemInfo item = new MenuItemInfo(title, item_id);
            mInfoList.add(item);
        }

        private static class MenuItemInfo {
            String title;
            int item_id;

            public MenuItemInfo(String title, int item_id) {
                this.title = title;
                this.item_id = item_id;
            }
        }
    }

    private MenuListAdapter menuListAdapter = new MenuListAdapter();
    private CppCommonCallback mCallback;
    public UIPopupMenu(@NonNull Context context) {
        super(context);
        // Centers the dropdown relative to the anchor view.
        setDropDownGravity(Gravity.CENTER);
        setAdapter(menuListAdapter);
        setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Without a callback, a tap still closes the popup.
        if (mCallback != null) {
            // The id was an int from addItem, so narrowing the long back to int loses nothing.
            mCallback.invoke("onItemClick", (int) id);
        }
        dismiss();
    }

    public void setOnItemCallback(CppCommonCallback cb) {
        mCallback = cb;
    }

    public void addItem(int item_id, String title) {
        menuListAdapter.add(title, item_id);
    }

    public void showAt(UIFragment uiFragment, int x, int y) {
        // Refreshes the list so that items added since the last show appear.
        menuListAdapter.notifyDataSetChanged();
        setAnchorView(uiFragment.getRootView());
        setHorizontalOffset(x);
        setVerticalOffset(y);
        show();
    }
}
