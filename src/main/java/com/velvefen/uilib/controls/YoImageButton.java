/*
 * Image button whose background is removed at construction, so only the image is drawn.
 */
package com.velvefen.uilib.controls;

import android.content.Context;
import android.support.v7.widget.AppCompatImageButton;

public class YoImageButton extends AppCompatImageButton {
    public YoImageButton(Context context) {
        super(context);
        __init();
    }

    private void __init()
    {
        setBackground(null);
    }
}
