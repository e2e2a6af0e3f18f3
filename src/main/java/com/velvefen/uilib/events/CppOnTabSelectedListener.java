/*
 * Reports tab selection changes to native code as the tab's custom view plus a selected flag.
 */
package com.velvefen.uilib.events;

import android.support.design.widget.TabLayout;
import android.view.View;

import com.facebook.jni.HybridData;
import com.facebook.proguard.annotations.DoNotStrip;

@DoNotStrip
public class CppOnTabSelectedListener implements TabLayout.OnTabSelectedListener {
    @DoNotStrip
    private final HybridData mHybridData;
    public native void onNTabSelected(View tabView, boolean selected);

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        __doSelected(tab, true);
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
        __doSelected(tab, false);
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
        // Reselecting a tab sends true, just like a first selection, so native code cannot tell
        // the two apart. The view is null for tabs without a custom view.
        __doSelected(tab, true);
    }

    private void __doSelected(TabLayout.Tab tab, boolean selected) {
        onNTabSelected(tab.getCustomView(), selected);
    }

    private CppOnTabSelectedListener(HybridData hybridData) {
        mHybridData = hybridData;
    }
}
