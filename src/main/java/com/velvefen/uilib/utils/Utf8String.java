/*
 * Decodes a byte array as UTF-8 into a String, with the method kept by DoNotStrip.
 */
package com.velvefen.uilib.utils;

import com.facebook.proguard.annotations.DoNotStrip;

import java.io.UnsupportedEncodingException;

@DoNotStrip
public class Utf8String {
    private static final String TAG = "Utf8String";

    @DoNotStrip
    public static String fromBytes(byte[] bytes) {
        // Empty input returns "" at once; a null array throws NullPointerException here.
        if (bytes.length == 0)
            return "";
        String s = "";
        try {
            s = new String(bytes, "UTF-8");

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            YoLog.e(TAG, e);
        }
        return s;
    }
}
