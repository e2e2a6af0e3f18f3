/*
 * An AppCompat edit text that places its text at the top of its box, as in a multi-line editor.
 */
package com.velvefen.uilib.controls;

import android.content.Context;
import android.view.Gravity;

public class YoRichEdit extends android.support.v7.widget.AppCompatEditText {
    public YoRichEdit(Context context){
        super(context);
        __init();
    }

    private void __init(){
        setGravity(Gravity.TOP);
    }
}
