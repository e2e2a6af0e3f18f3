/*
 * A bottom navigation bar that keeps a list of tab views in the same order as the bar's items, so
 * positions reported by the bar index straight into that list. Adding or removing a tab changes
 * both lists and then rebuilds the bar through initialise(), after first setting the position to
 * select. Selection and unselection reach a callback with the tab view and 1 or 0, and reselection
 * arrives under its own name. A request to select the tab that is already selected is dropped.
 */
package com.velvefen.uilib.controls;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.ashokvarma.bottomnavigation.BottomNavigationBar;
import com.facebook.proguard.annotations.DoNotStrip;
import com.velvefen.uilib.events.CppCommonCallback;
import com.velvefen.uilib.utils.YoLog;

import java.util.ArrayList;

@DoNotStrip
public class YoTabLayout extends BottomNavigationBar {
    /**
     * Kept parallel to the bar's items by addTabItem and removeTabItem, which lets listener
     * positions index into it.
     */
    private ArrayList<YoTabItem>    mViewItems = new ArrayList<>();
    public YoTabLayout(Context context) {
        super(context);
        setBackgroundStyle(BottomNavigationBar.BACKGROUND_STYLE_STATIC);
        setMode(BottomNavigationBar.MODE_FIXED);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        this.setLayoutParams(params);
    }

    @Override
    public void selectTab(int newPosition) {
        // Selecting the current position again makes no call to the bar at all.
        if(newPosition != getCurrentSelectedPosition()){
            super.selectTab(newPosition);
        }
    }

    @DoNotStrip
    public void addTabItem(YoTabItem view)
    {
        mViewItems.add(view);
        addItem(view.getItem());
        // The bar builds its tabs only in initialise(), which selects the first selected position.
        setFirstSelectedPosition(Math.max(getCurrentSelectedPosition(), 0));
        initialise();
        YoLog.d("YoTabLayout","AddTab:"+mViewItems.size());
    }

    @DoNotStrip
    public YoTabItem getSelectTabItem()
    {
        int pos = super.getCurrentSelectedPosition();
        // A negative position gives null instead of indexing the list.
        return pos<0? null:mViewItems.get(pos);
    }

    @DoNotStrip
    public void removeTabItem(YoTabItem view)
    {
        int selected = getCurrentSelectedPosition();
        // Both values are taken before removal; index is -1 for a view that was never added.
        int index = mViewItems.indexOf(view);
        mViewItems.remove(view);
        removeItem(view.getItem());
        // initialise() leaves the old tabs on screen when no item is left.
        if (mViewItems.isEmpty()) {
            clearAll();
        } else {
            // The selected tab stays selected; when it is the one removed, its neighbour is.
            int position = index >= 0 && index < selected ? selected - 1 : selected;
            setFirstSelectedPosition(Math.max(0, Math.min(position, mViewItems.size() - 1)));
            initialise();
        }
    }

    @DoNotStrip
    public void setOnTabSelectedCallback(final CppCommonCallback cb)
    {
        if(cb == null){
            // A null callback removes the listener rather than installing one.
            setTabSelectedListener(null);
        }else{
            setTabSelectedListener(new OnTabSelectedListener() {
                @Override
                public void onTabSelected(int position) {
                    // The bar's position is used directly as an index into mViewItems.
                    View view = mViewItems.get(position);
                    cb.invoke("onTabSelected",view,1);
                }

                @Override
                public void onTabUnselected(int position) {
                    View view = mViewItems.get(position);
                    // Unselection uses the same event name as selection, told apart only by the
                    // trailing 0.
                    cb.invoke("onTabSelected",view,0);
                }

                @Override
                public void onTabReselected(int position) {
                    View view = mViewItems.get(position);
                    cb.invoke("onTabReselected",view,1);
                }
            });
        }
    }

}
