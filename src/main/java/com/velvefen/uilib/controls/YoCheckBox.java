/*
 * Checkbox with centered, end-ellipsized text that reports check changes to a callback and can
 * draw its text in fake bold.
 */
package com.velvefen.uilib.controls;

import android.content.Context;
import android.support.v7.widget.AppCompatCheckBox;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.CompoundButton;

import com.velvefen.uilib.events.CppCommonCallback;

public class YoCheckBox extends AppCompatCheckBox {
    public YoCheckBox(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        this.setEllipsize(TextUtils.TruncateAt.END);
    }

    public void setOnCheckChanged(final CppCommonCallback cb){
        // Replaces any earlier listener; a null cb installs a listener that does nothing. The new
        // state goes out under the key OnCheckedChangeListener.
        this.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                if (cb != null)
                    cb.invoke("OnCheckedChangeListener",isChecked);
            }
        });
    }

    public void setTextBold(){
        TextPaint paint = this.getPaint();
        // Changes only this view's paint, so the text stays bold until the paint is changed again;
        // nothing here turns it off.
        paint.setFakeBoldText(true);
    }
}
