/*
 * A single process-wide map from names to YoWebView instances. push adds or replaces an entry, has
 * checks for one, and pop removes and returns it. doWhenLowMemory and freeAll do the same thing:
 * they pause every cached view and then empty the map.
 */
package com.velvefen.uilib.controls;

import java.util.HashMap;

//Now it is used to cache webui
public class YoViewCache {

    static public boolean kUsingCache = false;

    private static YoViewCache mInstance = new YoViewCache();

    private HashMap<String, YoWebView> mCache = new HashMap<String, YoWebView>();

    static public YoViewCache getInstance() {
        return mInstance;
    }

    public void push(String name, YoWebView view) {
        // Pushing a name that is already present replaces the earlier view, and that view is not
        // paused.
        mCache.put(name, view);
    }

    //memory is not enough
    public void doWhenLowMemory() {
        if (!mCache.isEmpty()) {
            for (YoWebView webView : mCache.values()) {
                webView.pauseAll();
            }
            mCache.clear();
        }
    }

    public boolean has(String name) {
        return mCache.containsKey(name);
    }

    public YoWebView pop(String name) {
        // Gives null when the name is absent, and in that case the map is left unchanged.
        YoWebView view = mCache.get(name);
        if (view != null)
            mCache.remove(name);
        return view;
    }

    public void freeAll() {
        if (!mCache.isEmpty()) {
            for (YoWebView webView: mCache.values()) {
                webView.pauseAll();
            }
            mCache.clear();
        }
    }

}
