/*
 * Shows a toast using the application context, so callers need no Activity; the duration is passed
 * straight to Toast.makeText.
 */
package com.velvefen.uilib.controls;

import android.widget.Toast;

import com.facebook.proguard.annotations.DoNotStrip;
import com.velvefen.uilib.utils.YoApplicationContext;

@DoNotStrip
public class YoToast {
	@DoNotStrip
	public static void showToast(String msg, int duration)
	{
		Toast toast = Toast.makeText (YoApplicationContext.getContext(), msg, duration); 
		toast.show();
	}
}
