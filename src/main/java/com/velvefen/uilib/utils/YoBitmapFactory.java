/*
 * Decodes bitmaps from streams and files, compresses them to bytes, and crops or scales them.
 * decodeStream decodes in one pass, optionally tagging a source density. decodeStreamEx reads only
 * the bounds first, picks a sample size that brings the area near kMaxImageSize, rewinds and
 * decodes for real. compress maps a small type code to a format.
 */
package com.velvefen.uilib.utils;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class YoBitmapFactory {

    private static final String TAG = "YoBitmapFactory";

    /**
     * Pixel-area limit of 1,048,576 (1024×1024); images larger than this are subsampled in
     * decodeStreamEx.
     */
    private static final float kMaxImageSize = 1024 * 1024;

    public static Bitmap decodeStream(InputStream s, int density) {
        Bitmap b;
        if (density > 0) {
            final BitmapFactory.Options opt = new BitmapFactory.Options();
            // inDensity tags the source density; a target density of 0 means no density scaling is
            // applied at decode time.
            opt.inDensity = density;
            opt.inTargetDensity = 0;
            b = BitmapFactory.decodeStream(s, null, opt);
        } else {
            b = BitmapFactory.decodeStream(s);
        }
        if (b != null)
            YoLog.d(TAG, "BMP:"+b.getDensity() + " w=" + b.getWidth());
        return b;
    }

    public static Bitmap decodeStream(InputStream s) {
        return decodeStream(s, 0);
    }

    public static Bitmap decodeFile(String pathName) {
        return BitmapFactory.decodeFile(pathName);
    }

    /**
     * Uses the system Resources, so the drawable follows the system display metrics, not the
     * app's.
     */
    public static BitmapDrawable createBitmapDrawable(Bitmap bmp) {
        return new BitmapDrawable(Resources.getSystem(), bmp);
    }
    /**
     * nType 1 gives PNG, 2 gives WEBP, and any other value gives JPEG; nQuality is passed to
     * Bitmap.compress (0 to 100, ignored for PNG). Returns null when compression fails.
     */
    public static byte[] compress(Bitmap bmp, int nType, int nQuality) {
        final ByteArrayOutputStream out = new ByteArrayOutputStream();
        Bitmap.CompressFormat c= Bitmap.CompressFormat.JPEG;
        if (nType == 1)
            c= Bitmap.CompressFormat.PNG;
        else if (nType == 2)
            c= Bitmap.CompressFormat.WEBP;
        if (!bmp.compress(c, nQuality, out))
            return null;
        return out.toByteArray();
    }

    /**
     * Crops to rc when given, then scales only if the target size differs from the crop; without
     * rc the whole bitmap is scaled. Both scalings turn filtering off. With rc (0,0,200,100) and a
     * 200×100 target, the crop is returned unscaled.
     */
    public Bitmap resize(Bitmap bmp, Rect rc, int width, int height) {
        Bitmap bmp1;
        if (rc == null)
            bmp1 = Bitmap.createScaledBitmap(bmp, width, height, false);
        else {
            bmp1 = Bitmap.createBitmap(bmp, rc.left, rc.top, rc.width(), rc.height());
            if (width != rc.width() || height != rc.height())
                bmp1 = Bitmap.createScaledBitmap(bmp1, width, height, false);
        }

        return bmp1;
    }

    public static Bitmap decodeStreamEx(InputStream s, int density) {
        // The stream must support mark/reset. Bounds are read first, then the stream is rewound
        // for the real decode; the mark's limit covers however far the bounds read goes.
        s.mark(Integer.MAX_VALUE);
        final BitmapFactory.Options opt = new BitmapFactory.Options();
        if (density > 0) {
            opt.inDensity = density;
            opt.inTargetDensity = 0;
        }
        // This pass only fills outWidth and outHeight, without allocating pixels.
        opt.inJustDecodeBounds = true;
        BitmapFactory.decodeStream(s, null, opt);

        final float realWidth=opt.outWidth;
        final float realHeight=opt.outHeight;

        // Must be reset before the second decode, or that decode would again return only bounds.
        opt.inJustDecodeBounds = false;

        // The sample size divides each side, so it is the root of the area ratio. For 4000x3000,
        // 12,000,000 / 1,048,576 ≈ 11.44, and (int)(√11.44 + 0.2) gives inSampleSize 3.
        if (realHeight * realWidth > kMaxImageSize) {
            float f = (realHeight * realWidth) / kMaxImageSize;
            opt.inSampleSize = (int)(Math.sqrt(f)+0.2);
            YoLog.d(TAG, "image is too big,using inSampleSize:" + opt.inSampleSize);
        }

        // If reset fails, the trace is printed and the decode still runs from wherever the stream
        // now stands.
        try {
            s.reset();
        } catch (IOException e) {
            e.printStackTrace();
        }
        final Bitmap b = BitmapFactory.decodeStream(s, null, opt);
        if (b != null)
            YoLog.d(TAG, "BMP:"+b.getDensity() + " w=" + b.getWidth());
        return b;
    }

    /**
     * Density 0 skips density tagging and only applies the size limit.
     */
    public static Bitmap decodeStreamEx(InputStream s) {
        return decodeStreamEx(s, 0);
    }
}
