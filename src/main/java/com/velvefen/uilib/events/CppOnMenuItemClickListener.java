/*
 * Handles every popup menu item click by returning false, which leaves the click unconsumed.
 */
package com.velvefen.uilib.events;

import android.view.MenuItem;
import android.widget.PopupMenu;

import com.facebook.proguard.annotations.DoNotStrip;

@DoNotStrip
public class CppOnMenuItemClickListener implements PopupMenu.OnMenuItemClickListener {

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        return false;
    }

}
