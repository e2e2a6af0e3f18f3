/*
 * Frame that wraps one content view and turns clicks and long presses on itself into plain
 * Runnable calls, giving the row handlers a single place to attach.
 */
package com.velvefen.uilib.controls.tv;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.FrameLayout;

public class YoTableViewItemEventView  extends FrameLayout {

    private View  mContentView;

    public YoTableViewItemEventView(@NonNull Context context) {
        super(context);
        // It is clickable from the start, so the frame receives touches even before a click
        // handler is set.
        setClickable(true);
    }

    public void setContentView(View view)
    {
        mContentView=view;
        addView(view);
    }

    public View getContentView(){
        return mContentView;
    }

    public void setOnItemClick(final Runnable l){
        // This replaces any earlier click listener; with a null Runnable, clicks do nothing.
        super.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (l != null) {
                    l.run();
                }
            }
        });
    }

    public void setOnItemLongClick(final Runnable l) {
        super.setLongClickable(true);
        super.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                boolean ret = false;
                if (l != null){
                    l.run();
                    // Returning true consumes the long press, so a normal click does not fire
                    // after it.
                    ret = true;
                }
                return ret;
            }
        });
    }
}
