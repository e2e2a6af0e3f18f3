/*
 * A toolbar with zero content insets that can set a navigation icon and shows a centered,
 * single-line caption. The caption view is created on the first non-empty title and reused after
 * that.
 */
package com.velvefen.uilib.controls;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.FrameLayout;

public class YoToolbar extends Toolbar {
    public YoToolbar(Context context) {
        super(context);
        // Removes the default start and end insets so that content can reach the edges.
        setContentInsetsAbsolute(0,0);
    }

    public void setIcon(Drawable icon) {
        super.setNavigationIcon(icon);
    }

    public void test() {
        this.getMenu().add("TEST");
    }

    private AppCompatTextView mCaptionView = null;
    public void setCaption(String title) {
        // A null or empty title is ignored, so the caption shown before stays.
        if (!TextUtils.isEmpty(title)) {
            // The caption view is created and added once; later calls only change its text.
            if (mCaptionView == null) {
                Context context = getContext();
                mCaptionView = new AppCompatTextView(context);
                mCaptionView.setSingleLine();
                mCaptionView.setEllipsize(TextUtils.TruncateAt.END);
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                mCaptionView.setGravity(Gravity.CENTER);
                mCaptionView.setLayoutParams(lp);
                addView(mCaptionView);
            }
            mCaptionView.setText(title);
        }
    }
}
