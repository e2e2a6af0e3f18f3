/*
 * Reports the default display's size in dp and its name, looking the display up through the
 * application context's window manager on every call. Below API 17, or if the lookup throws, no
 * display is found. In that case getSize returns (0,0) and getName returns an empty string.
 */
package com.velvefen.uilib.utils;

import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.view.Display;
import android.view.WindowManager;

import com.facebook.proguard.annotations.DoNotStrip;

@DoNotStrip
public class YoScreen {

    private static final String TAG="YoScreen";

    public static Point getSize()
    {
        Point size = new Point();
        Display display = __getDisplay();
        if (display != null) {
            display.getSize(size);
        }
        // Pixels are divided by density and truncated, e.g. 1080 px at density 2.625 gives 411 dp.
        return YoUtils.convertPxToDp(size);
    }

    public static String getName()
    {
        Display display  = __getDisplay();
        return  (display != null)?display.getName():"";
    }

    private static Display __getDisplay()
    {
        Display display = null;
        WindowManager windowManager	= (WindowManager) YoApplicationContext.getContext().getSystemService(Context.WINDOW_SERVICE);
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                display = windowManager.getDefaultDisplay();
            }
        }
        catch (Exception ex)
        {
            YoLog.e(TAG, ex);
        }
        return display;
    }

}
