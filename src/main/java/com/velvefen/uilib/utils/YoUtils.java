/*
 * Converts between dp and px using the display density, which is read once from the application
 * context and cached in mDensity.
 */
package com.velvefen.uilib.utils;

import android.content.Context;
import android.graphics.Point;

public class YoUtils {
    private static  float mDensity = 0.0f;

    private static float __getDensity()
    {
        // Zero marks the cache as unset, so density is fetched on first use; the application
        // context must exist by then.
        if (mDensity == 0)
        {
            Context ctx = YoApplicationContext.getContext();
            mDensity = ctx.getResources().getDisplayMetrics().density;
        }
        return mDensity;
    }

    public static float convertDpToPx(float value)
    {
        return  value * __getDensity();
    }

    public static float convertPxToDp(float value)
    {
        return  value / __getDensity();
    }

    public static Point convertPxToDp(Point point)
    {
        return new Point((int)convertPxToDp(point.x), (int)convertPxToDp(point.y));
    }

}
