/*
 * Returns the given view holder unchanged for every style, because the switch holds only a default
 * case.
 */
package com.velvefen.uilib.controls.tv;

public class YoItemViewFactory
{
    public static YoTableViewViewHolder createItemView(YoTableViewViewHolder vh, int nStyle)
    {
        switch (nStyle)
        {
            default:
                return vh;
        }
    }
}
