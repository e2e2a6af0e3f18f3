/*
 * Opens an attachment for preview by passing its path and the held context to YoFileOpen.openFile.
 */
package com.velvefen.uilib.utils;

import android.content.Context;

/**
 * Preview function for attach
 *
 * */
public class YoPreview {

    private Context mContext;
    public YoPreview(Context context)
    {
        mContext = context;
    }

    public void showFile(String file_path)
    {
        YoFileOpen.openFile(mContext, file_path);
    }
}
