/*
 * Contract for adapters that map a flat list position to a YoIndexPath.
 */
package com.velvefen.uilib.controls;

import com.facebook.proguard.annotations.DoNotStrip;

@DoNotStrip
public interface YoListAdapterBase {
    YoIndexPath convertPosition(int position) ;
}
