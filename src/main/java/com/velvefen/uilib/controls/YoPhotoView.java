/*
 * A subclass of the PhotoView library's zoomable image view that has only a context constructor.
 */
package com.velvefen.uilib.controls;

import android.content.Context;

import com.github.chrisbanes.photoview.PhotoView;

public class YoPhotoView extends PhotoView {
    public YoPhotoView(Context context)
    {
        super(context);
    }
}
