/*
 * Sizes this view to match the soft keyboard. While the view is attached, it registers a keyboard
 * listener on the window's root view, and it unregisters that listener on detach. When the
 * keyboard shows, the view sets its own layout height to the gap below the visible display frame.
 * When the keyboard hides, it sets the height to zero. In both cases it then tells an optional
 * callback by event name.
 */
package com.velvefen.uilib.controls;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import com.velvefen.uilib.events.CppCommonCallback;
import com.velvefen.uilib.utils.YoKeyboardEvent;

public class YoKeyboardView extends View implements YoKeyboardEvent.IKeyboardEvent {

    private YoKeyboardEvent mKeyboardEvent = new YoKeyboardEvent() ;
    private CppCommonCallback mCallback ;
    public YoKeyboardView(Context context) {
        super(context);
        mKeyboardEvent.setListener(this);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        mKeyboardEvent.setRootView(getRootView());
        mKeyboardEvent.reg();
    }

    @Override
    protected void onDetachedFromWindow() {
        mKeyboardEvent.Unreg();
        super.onDetachedFromWindow();
    }

    public void SetCallback(CppCommonCallback cb)
    {
        mCallback = cb ;
    }

    private void __doWhenKeyboardHide(int nHeight)
    {
        ViewGroup.LayoutParams lp = this.getLayoutParams() ;
        // With no layout params, for example before the view has a parent, it neither resizes nor
        // calls the callback.
        if ( lp != null ) {
            lp.height = 0 ;
            this.requestLayout() ;
            if ( mCallback != null )
                mCallback.invoke("onKeyboardHide") ;
        }
    }

    private void __doWhenKeyboardShow(int nHeight)
    {
        ViewGroup.LayoutParams lp = this.getLayoutParams() ;
        if ( lp != null ) {
            lp.height = nHeight ;
            this.requestLayout() ;
            if ( mCallback != null )
                mCallback.invoke("onKeyboardShow") ;
        }
    }

    @Override
    public void onKeyboardShow(boolean bShow) {
        if (bShow) {
            Rect r = new Rect();
            getWindowVisibleDisplayFrame(r);
            // The keyboard height is the root height minus the visible frame's bottom. For
            // example, a root of 2000 and a frame bottom of 1200 give a height of 800.
            __doWhenKeyboardShow(getRootView().getHeight() - r.bottom);
        } else {
            __doWhenKeyboardHide(0);
        }
    }
}
