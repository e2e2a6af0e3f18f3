/*
 * Answers swipe questions for a table cell by passing the section and row straight to native code.
 * canSwipe returns whether the cell may be swiped, and getCells returns the array the native side
 * builds for that cell.
 */
package com.velvefen.uilib.events;

import com.facebook.jni.HybridData;
import com.facebook.proguard.annotations.DoNotStrip;
import com.velvefen.uilib.controls.tv.YoSwipeCellAdapter;
import com.velvefen.uilib.utils.ReadableNativeArray;

@DoNotStrip
public class CppSwipeCellAdapter implements YoSwipeCellAdapter {
    @DoNotStrip
    private final HybridData mHybridData;

    public native boolean canSwipe2(int section, int row);
    public native ReadableNativeArray getCells2(int section, int row);

    @Override
    public boolean canSwipe(int section, int row) {
        return canSwipe2(section, row);
    }

    @Override
    public ReadableNativeArray getCells(int section, int row) {
        return getCells2(section, row);
    }

    private CppSwipeCellAdapter(HybridData hybridData) {
        mHybridData = hybridData;
    }
}
