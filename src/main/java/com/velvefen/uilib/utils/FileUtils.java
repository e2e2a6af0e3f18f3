/*
 * Returns a file name's extension with its dot, such as ".png" for "a.b.png"; with no dot,
 * substring(-1) throws and the catch leaves "".
 */
package com.velvefen.uilib.utils;

import java.io.File;

public class FileUtils {

    public static String getExtension(File f) {
        String s = f.getName();
        String ext = "";
        try{
            ext = s.substring(s.lastIndexOf("."));
        } catch (Exception e){}
        return ext;
    }
}
