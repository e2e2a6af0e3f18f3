/*
 * Offscreen ARGB_8888 bitmap with a canvas and an anti-aliased paint, used to draw text,
 * rectangles and bitmaps and then hand back the bitmap. setSize (or save) must run before any
 * drawing or paint setter, since it creates the bitmap, the canvas and the paint. Calling it again
 * recycles the old bitmap and resets the paint, discarding earlier drawing and settings.
 */
package com.velvefen.uilib.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Build;
import android.util.DisplayMetrics;

import com.facebook.proguard.annotations.DoNotStrip;

public class YoCanvas {

    private static final String TAG = "YoCanvas";

    private Bitmap mBitmap;
    private Canvas mCanvas;
    private Paint mPaint;


    @DoNotStrip
    public void setSize(int w, int h) {
        if (mBitmap != null) {
            mBitmap.recycle();
            mBitmap = null;
        }
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            mBitmap = Bitmap.createBitmap(new DisplayMetrics(), w, h, Bitmap.Config.ARGB_8888);

        } else {
            mBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            YoLog.e(TAG, "createBitmap");
        }

        mCanvas = new Canvas(mBitmap);
        mPaint = new Paint();

        mPaint.setAntiAlias(true);
    }

    @DoNotStrip
    public void drawText(final String text, Rect rc, final int nStyle, boolean bSingleline) {

        mPaint.setColor(Color.rgb(250, 250, 250));
        mPaint.setTextSize(rc.height() * 3/5);

        // low byte: horizontal alignment, second byte: vertical alignment
        Paint.Align h = Paint.Align.values()[nStyle & 0xFF];
        mPaint.setTextAlign(h);

        int v = (nStyle >> 8) & 0xFF;
        if (v == 1 || v == 2) {
            if (bSingleline) {
                mPaint.getFontMetricsInt();
            } else {
                Rect rcTest = new Rect();
                mPaint.getTextBounds(text, 0, text.length(), rcTest);
            }
        }

        Paint.FontMetricsInt fontMetrics = mPaint.getFontMetricsInt();
        // Centers the text vertically: with rect 0 to 50, font top -28 and bottom 8, baseline is
        // (50 - 8 + 28) / 2 = 35.
        int baseline = (rc.bottom + rc.top - fontMetrics.bottom - fontMetrics.top) / 2;

        // The x anchor follows the alignment: left edge, right edge or horizontal center.
        int x = h == Paint.Align.LEFT ? rc.left : (h == Paint.Align.RIGHT ? rc.right : rc.centerX());
        mCanvas.drawText(text, x, baseline, mPaint);
    }

    public void setFont(Typeface typeface) {
        mPaint.setTypeface(typeface);
    }
    @DoNotStrip
    public void setTextSize(float nSize) {
        mPaint.setTextSize(nSize);
    }

    @DoNotStrip
    public void setTextColor(int color) {
        mPaint.setColor(color);
    }

    /**
     * The paint is set to STROKE, so only the rectangle's outline is drawn, with the default
     * stroke width; fillSolidColor fills the area.
     */
    public void fillColor(Rect rc, int color) {
        Paint p = new Paint();
        p.setStyle(Paint.Style.STROKE);
        p.setColor(color);
        mCanvas.drawRect(rc, p);
    }

    /**
     * Takes dest before src, then passes them in Canvas order (src, dest); a null src draws the
     * whole bitmap.
     */
    public void drawBitmap(Bitmap bmp, Rect dest, Rect src) {
        mCanvas.drawBitmap(bmp, src, dest, null);
    }

    /**
     * Starts a fresh bitmap the size of rc, discarding current contents and paint settings.
     */
    public void save(Rect rc) {
        setSize(rc.width(), rc.height());
    }

    public void restore() {
    }

    /**
     * Default paint style is FILL and anti-aliasing is off here.
     */
    public void fillSolidColor(Rect rc, int color) {
        Paint p = new Paint();
        p.setColor(color);
        mCanvas.drawRect(rc, p);
    }

    @DoNotStrip
    public Bitmap getBitmap() {
        return mBitmap;
    }

}
