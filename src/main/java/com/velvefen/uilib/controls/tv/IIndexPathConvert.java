/*
 * Maps between flat adapter positions and section-and-row index paths, both ways.
 */
package com.velvefen.uilib.controls.tv;

import com.velvefen.uilib.controls.YoIndexPath;

public interface IIndexPathConvert
{
    YoIndexPath convertPosition(int position);
    int indexPathToPosition(YoIndexPath ip);
}
