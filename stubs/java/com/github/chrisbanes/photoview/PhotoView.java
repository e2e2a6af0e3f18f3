// Stand-in for PhotoView (com.github.chrisbanes.photoview), which no registry here serves: an image
// view; the code uses only its one-context constructor.
package com.github.chrisbanes.photoview;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;

/**
 * Unlike the real PhotoView, which adds pinch and double-tap zooming to the image, this stub is a
 * plain image view with no zoom.
 */
public class PhotoView extends AppCompatImageView {
    public PhotoView(Context context) {
        super(context);
    }
}
