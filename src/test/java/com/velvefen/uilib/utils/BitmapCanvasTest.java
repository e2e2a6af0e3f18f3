/*
 * Checks, under Robolectric, that YoCanvas draws aligned text, fills rectangles and draws bitmaps
 * onto a bitmap it owns and crops that bitmap on save, and that YoBitmapFactory decodes, samples,
 * compresses and resizes bitmaps. The decode tests feed back PNG or JPEG bytes made by
 * YoBitmapFactory.compress itself, so compress and decode are exercised together. YoCanvas's
 * drawing is observed in two ways: through Robolectric's ShadowCanvas history, reached by reading
 * the private mCanvas field, and through the shadow description of the canvas bitmap.
 */
package com.velvefen.uilib.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.util.ReflectionHelpers;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class BitmapCanvasTest {
    /**
     * Encodes a blank ARGB_8888 bitmap of w by h through compress with type 1, which
     * compressPicksFormatByType shows is PNG, at quality 100; the decode tests start from these
     * bytes.
     */
    private static byte[] png(int w, int h) {
        return YoBitmapFactory.compress(Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888), 1, 100);
    }

    @Test
    public void canvasDrawsAlignedTextRectanglesAndBitmaps() {
        YoCanvas yc = new YoCanvas();
        yc.setSize(200, 100);
        yc.drawText("Hi", new Rect(20, 10, 120, 60), 0x0101, true);
        ShadowCanvas canvas = shadowOf((Canvas) ReflectionHelpers.getField(yc, "mCanvas"));
        ShadowCanvas.TextHistoryEvent t = canvas.getDrawnTextEvent(0);
        Paint.FontMetricsInt fm = t.paint.getFontMetricsInt();
        assertEquals("Hi", t.text);
        // Centred horizontally: the middle of 20..120 is (20 + 120) / 2 = 70.
        assertEquals(70f, t.x, 0);
        // Centred vertically by font metrics: 70 is top plus bottom of the rect (10 + 60), and the
        // baseline (70 - bottom - top) / 2 puts the middle of the glyph box at 70 / 2 = 35, the
        // middle of the rect; top is negative and the division is on ints.
        assertEquals((70 - fm.bottom - fm.top) / 2, t.y, 0);
        assertEquals(30f, t.paint.getTextSize(), 0);
        // Neither the size nor the colour is passed to drawText, so these pin the values YoCanvas
        // chooses itself.
        assertEquals(Color.rgb(250, 250, 250), t.paint.getColor());
        yc.drawText("L", new Rect(20, 10, 120, 60), 0x0100, true);
        // Left alignment anchors x at the rect's left edge, 20, and sets the paint's align to LEFT
        // so the text grows rightward from it.
        assertEquals(20f, canvas.getDrawnTextEvent(1).x, 0);
        assertEquals(Paint.Align.LEFT, canvas.getDrawnTextEvent(1).paint.getTextAlign());
        yc.drawText("R", new Rect(20, 10, 120, 60), 0x0102, true);
        // Right alignment anchors x at the right edge, 120.
        assertEquals(120f, canvas.getDrawnTextEvent(2).x, 0);

        yc.fillColor(new Rect(0, 0, 5, 5), Color.BLUE);
        // fillColor is expected to draw only an outline with a STROKE paint, while fillSolidColor
        // below paints the interior pixels.
        assertEquals(Paint.Style.STROKE, canvas.getLastDrawnRect().paint.getStyle());
        yc.fillSolidColor(new Rect(0, 0, 10, 10), Color.RED);
        Bitmap b = yc.getBitmap();
        assertEquals(Color.RED, b.getPixel(5, 5));
        // The red fill covers 0..10 only, so (15,15) keeps the value 0, which shows that untouched
        // pixels of the canvas bitmap are transparent.
        assertEquals(0, b.getPixel(15, 15));
        yc.drawBitmap(Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888),
                new Rect(50, 50, 70, 70), new Rect(0, 0, 40, 40));
        // Robolectric records drawBitmap as text in the target bitmap's description, so the check
        // matches that text: the 40x40 source is drawn into the 20x20 destination at (50,50).
        assertTrue(shadowOf(b).getDescription(), shadowOf(b).getDescription()
                .contains("at (50,50) with height=20 and width=20 taken from Rect(0, 0 - 40, 40)"));

        yc.save(new Rect(0, 0, 30, 20));
        // save with a rect swaps in a new bitmap of the rect's size, 30 by 20, and recycles the
        // old one, so b must not be used after this.
        assertTrue(b.isRecycled());
        assertEquals(30, yc.getBitmap().getWidth());
        assertEquals(20, yc.getBitmap().getHeight());
    }

    @Test
    public void decodeTagsDensityWithoutScaling() {
        // The density argument only tags the result: the 40-pixel width is kept, with no scaling
        // for 480.
        Bitmap b = YoBitmapFactory.decodeStream(new ByteArrayInputStream(png(40, 20)), 480);
        assertEquals(40, b.getWidth());
        assertEquals(480, b.getDensity());
    }

    @Test
    public void decodeExSamplesEachSideOverOneMegapixel() {
        // 6,000,000 px is 5.72 budgets, each side 2.39 over, rounded by the +0.2 to 2;
        // 1,500,000 px (each side 1.2 over) stays 1.
        Bitmap big = YoBitmapFactory.decodeStreamEx(new ByteArrayInputStream(png(3000, 2000)));
        assertEquals(1500, big.getWidth());
        assertEquals(1000, big.getHeight());
        assertEquals(1500, YoBitmapFactory.decodeStreamEx(new ByteArrayInputStream(png(1500, 1000))).getWidth());
    }

    @Test
    public void decodeExRewindsABufferedFileStream() throws Exception {
        // 4,320,000 px is 4.12 budgets, each side 2.03 over: sample size 2.
        File jpeg = File.createTempFile("big", ".jpg");
        // Type 0 gives JPEG, here at quality 90, written to a temp file.
        Files.write(jpeg.toPath(), YoBitmapFactory.compress(Bitmap.createBitmap(2400, 1800, Bitmap.Config.ARGB_8888), 0, 90));
        // A buffered file stream: decodeStreamEx must read the size from the stream before
        // decoding the same stream, and the test expects this to work with a second argument of 0.
        try (InputStream s = new BufferedInputStream(new FileInputStream(jpeg))) {
            Bitmap b = YoBitmapFactory.decodeStreamEx(s, 0);
            assertEquals(1200, b.getWidth());
            assertEquals(900, b.getHeight());
        }
    }

    @Test
    public void compressPicksFormatByType() {
        Bitmap b = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        byte[] png = YoBitmapFactory.compress(b, 1, 90);
        byte[] jpeg = YoBitmapFactory.compress(b, 0, 90);
        // PNG data starts 0x89 'P' 'N' 'G' and JPEG data starts FF D8, so byte 1 tells the two
        // formats apart.
        assertEquals('P', png[1]);
        assertEquals((byte) 0xD8, jpeg[1]);
    }

    @Test
    public void resizeCropsThenScalesOnlyWhenSizesDiffer() {
        Bitmap src = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        src.setPixel(50, 50, Color.RED);
        YoBitmapFactory f = new YoBitmapFactory();
        // The crop 40..60 by 40..70 is 20 by 30, the same as the target, so no scaling happens and
        // source pixel (50,50) lands at (10,10).
        Bitmap crop = f.resize(src, new Rect(40, 40, 60, 70), 20, 30);
        assertEquals(Color.RED, crop.getPixel(10, 10));
        assertEquals(30, crop.getHeight());
        // Half the crop size forces a scale down to 10 by 15.
        Bitmap scaled = f.resize(src, new Rect(40, 40, 60, 70), 10, 15);
        assertEquals(10, scaled.getWidth());
        assertEquals(15, scaled.getHeight());
        // A null rect takes the whole 100x100 source and scales it to 7 by 9.
        assertEquals(7, f.resize(src, null, 7, 9).getWidth());
    }
}
