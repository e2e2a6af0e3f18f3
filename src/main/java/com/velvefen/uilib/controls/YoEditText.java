/*
 * Single-line edit text with 14sp text that forwards text-change events and their positions to a
 * callback, and can switch to an email keyboard.
 */
package com.velvefen.uilib.controls;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;

import com.facebook.proguard.annotations.DoNotStrip;
import com.velvefen.uilib.events.CppCommonCallback;

@DoNotStrip
public class YoEditText extends AppCompatEditText {
    @Override
    public void setSingleLine(boolean singleLine){
        super.setSingleLine(singleLine);
    }

    public YoEditText(Context context) {
        super(context);
        this.setSingleLine(true);
        this.setTextSize(14);
    }

    public void setTextChangedCallback(final CppCommonCallback cb){
        this.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // cb must be non-null. It is called before and during each change, with the text
                // converted to a String. The before event passes start, count and after; the
                // change event passes start and count but not before.
                cb.invoke("beforeTextChanged",s.toString(),start,count,after);
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                cb.invoke("onTextChanged",s.toString(),start,count);
            }

            // Nothing is reported once the change is complete.
            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    public void setKeyboardType(String strType)
    {
        // Only the value email has an effect; any other string leaves the input type unchanged,
        // and a null strType throws NullPointerException.
        if (strType.equals("email"))
            setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
    }
}
