/*
 * Holds the menu entry model. YoMenuItem carries a title, id, icon and a weakly referenced click
 * listener; headers and dividers are empty subclasses used only as row markers.
 */
package com.velvefen.uilib.controls.menu;

import android.graphics.drawable.Drawable;

import java.lang.ref.WeakReference;

public class YoMenuItemData {

    public static class YoMenuItemHeader extends YoMenuItemData.YoMenuItem{

    }

    public static class YoMenuItemDivider extends YoMenuItemData.YoMenuItem{

    }

    public interface OnItemClick{
        public void onClick(int id);
    }
    public static class YoMenuItem{
        public String title;
        public int itemId;
        public Drawable icon;
        public WeakReference<OnItemClick> mClickRef;
        public void call() {
            // The listener is held weakly, so once it has been collected the click is dropped;
            // mClickRef itself must be set before call is used.
            OnItemClick listener = mClickRef.get();
            if(listener != null) listener.onClick(itemId);

        }
    }
}
