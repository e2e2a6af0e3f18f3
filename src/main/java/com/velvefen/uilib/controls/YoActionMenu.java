/*
 * Image button that opens a popup menu anchored to itself when clicked. Menu entries are added by
 * id, title and optional icon, and a chosen entry's id is reported through a settable callback.
 * The popup is built in the constructor before __init, since __init attaches the item listener to
 * it.
 */
package com.velvefen.uilib.controls;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatImageButton;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;

import com.velvefen.uilib.events.CppCommonCallback;

public class YoActionMenu extends AppCompatImageButton {

    private PopupMenu mPopMenu;
    private CppCommonCallback mMenuItemClickCallback;

    public YoActionMenu(Context context) {
        super(context);
        // Must exist before __init runs, because __init registers the item listener on this popup;
        // reversing the two would dereference a null popup.
        mPopMenu = new PopupMenu(context,this);
        __init();
    }

    private void __init(){
        super.setBackground(null);
        super.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                _popup();
            }
        });
        mPopMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                boolean bRet = false;
                // The callback is read at click time, so it can be set after items are added.
                // Without one the click returns false, reporting the item as not handled. With
                // one, the item id goes out under the key OnMenuItemClickListener and the click is
                // consumed.
                if (mMenuItemClickCallback != null){
                    mMenuItemClickCallback.invoke("OnMenuItemClickListener",item.getItemId());
                    bRet = true;
                }
                return bRet;
            }
        });
    }
    private void _popup(){
        mPopMenu.show();
    }
    public void setOnMenuItemClickCallback(CppCommonCallback cb){
        mMenuItemClickCallback = cb;
    }

    public void addItem(int item_id,String title,Drawable icon){
        Menu m = mPopMenu.getMenu();
        // Entries go into the default group with no ordering value, so they are listed in
        // insertion order; a repeated id is not rejected.
        MenuItem item = m.add(Menu.NONE,item_id,Menu.NONE,title);
        if (icon != null)
            item.setIcon(icon);
    }
    public void setIconDrawable(Drawable drawable){
        super.setImageDrawable(drawable);
    }
}
