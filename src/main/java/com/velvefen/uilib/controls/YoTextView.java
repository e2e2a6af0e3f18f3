/*
 * A text view that cuts off overflowing text with an ellipsis at the end, sets alignment only on
 * API levels that support it, and can draw text in fake bold.
 */
package com.velvefen.uilib.controls;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;

import com.velvefen.uilib.utils.YoLog;

public class YoTextView extends AppCompatTextView {

	public YoTextView(Context context) {
		super(context);
		setEllipsize(TextUtils.TruncateAt.END);
	}

	@SuppressLint("NewApi")
	public void setTextAlignment2(int text_align) {
		// setTextAlignment exists from API 17 onward; on older devices the call is only logged.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			setTextAlignment(text_align);
		} else {
			YoLog.d("YoTextView", "ignore");
		}
	}
	
	public void setTextBold() {
		// Makes the glyphs thicker through the paint, without changing to a bold typeface.
		getPaint().setFakeBoldText(true);
	}
}
