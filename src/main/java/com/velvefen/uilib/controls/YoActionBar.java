/*
 * Abstract ActionBar subtype that adds no members of its own.
 */
package com.velvefen.uilib.controls;

import android.support.v7.app.ActionBar;

public abstract class YoActionBar extends ActionBar {
}
