/*
 * Fixed switch for Bugly crash reporting; enabledBugly always returns true.
 */
package com.velvefen.uilib.utils;

public class RuntimeUtils {
    public static  boolean enabledBugly() {
        return true;
    }
}
