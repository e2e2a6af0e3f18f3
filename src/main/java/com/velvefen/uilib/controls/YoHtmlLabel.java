/*
 * Text view that renders HTML, optionally loading its images through a YoResImageGetter driven by
 * a callback, and installs a clickable-table span.
 */
package com.velvefen.uilib.controls;

import android.content.Context;
import android.view.View;

import com.facebook.proguard.annotations.DoNotStrip;
import com.velvefen.uilib.controls.html.YoResImageGetter;
import com.velvefen.uilib.events.CppCallback;

import org.sufficientlysecure.htmltextview.ClickableTableSpan;
import org.sufficientlysecure.htmltextview.HtmlTextView;

@DoNotStrip
public class YoHtmlLabel extends HtmlTextView {

    public YoHtmlLabel(Context context)
    {
        super(context);
    }

    @DoNotStrip
    public void setHtml(String html,CppCallback imgCallback){
        // A new getter is made on every call, so each HTML string gets its own image callback.
        YoResImageGetter getter = new YoResImageGetter();
        getter.setCallback(imgCallback);
        super.setHtml(html,getter);
        // The span's click handler is empty and newInstance returns null, so tapping a table
        // triggers nothing from here.
        setClickableTableSpan(new ClickableTableSpan() {
            @Override
            public ClickableTableSpan newInstance() {
                return null;
            }
            @Override
            public void onClick(View widget) {
            }
        });
    }

    @DoNotStrip
    @Override
    public void setHtml(String html) {
        super.setHtml(html);
    }
}
