/*
 * Declares a public class with an empty body.
 */
package com.velvefen.uilib.controls;

public class YoStatusBar {
}
