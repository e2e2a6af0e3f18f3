/*
 * Lets Html load images by asking a native callback for a Drawable under the name "getDrawable".
 * With no callback, a null result or a null first slot, no image is returned.
 */
package com.velvefen.uilib.controls.html;

import android.graphics.drawable.Drawable;
import android.text.Html;

import com.velvefen.uilib.events.CppCallback;
import com.velvefen.uilib.utils.IReadableArray;

public class YoResImageGetter implements Html.ImageGetter{
    private CppCallback mCallback;
	@Override
	public Drawable getDrawable(String source) {
		Drawable resIcon = null;
		if(mCallback!=null){
		     IReadableArray ret = mCallback.invoke("getDrawable", source);
		     if (ret!=null){
		          if(ret.isNull(0)) return null;
		          resIcon = (Drawable)ret.getObject(0);
		     }
		     
		}	    
		return resIcon;
	}
	
	public void setCallback(CppCallback cb){
		    mCallback = cb;
	}
}
