/*
 * A plain View used as a holder for a tab's icon and title, which are turned into a
 * BottomNavigationItem on the first getItem call. That item is built once and cached, so an icon
 * or text set afterwards does not reach it.
 */
package com.velvefen.uilib.controls;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.ashokvarma.bottomnavigation.BottomNavigationItem;
import com.facebook.proguard.annotations.DoNotStrip;

@DoNotStrip
public class YoTabItem extends View {
    private BottomNavigationItem    mItem = null;
    private Drawable                mIcon;
    private String                  mTitle;
    public YoTabItem(Context context) {
        super(context);
    }

    public void setIcon(Drawable drawable)
    {
        mIcon = drawable;
    }

    public void setText(CharSequence text)
    {
        // Stored as a String, so a null text throws here.
        mTitle = text.toString();
    }

    public Drawable getIcon(){return mIcon;}
    public String getTitle(){return mTitle;}

    public BottomNavigationItem getItem(){
        if(mItem == null) {
            mItem = new BottomNavigationItem(mIcon, mTitle);
            // Colour of the tab when it is not selected, given as a hex string.
            mItem.setInActiveColor("#8A8A8A");
        }
        return mItem;
    }
}
