/*
 * Supplies, for each section and row, whether the row may swipe and the cells of its swipe menu.
 */
package com.velvefen.uilib.controls.tv;

import com.velvefen.uilib.utils.ReadableNativeArray;

public interface YoSwipeCellAdapter {

    ReadableNativeArray getCells(int section, int row);

    boolean canSwipe(int section, int row);
}
