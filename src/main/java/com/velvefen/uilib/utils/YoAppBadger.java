/*
 * Sets or clears the launcher icon badge count through ShortcutBadger, using the context stored in
 * YoApplicationContext, so setContext must already have been called.
 */
package com.velvefen.uilib.utils;

import android.content.Context;

import me.leolin.shortcutbadger.ShortcutBadger;

public class YoAppBadger {

    public static void setBadgeCount(int badgeCount) {
        Context context = YoApplicationContext.getContext();
        ShortcutBadger.applyCount(context, badgeCount);
    }

    public static void remove() {
        Context context = YoApplicationContext.getContext();
        ShortcutBadger.removeCount(context);
    }
}
