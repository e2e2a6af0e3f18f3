/*
 * Wraps an AlertDialog builder so callers can set a title, text, an icon and up to three buttons
 * (positive, negative, neutral), each tagged with an int value. Clicking any button reports its
 * value to one shared callback under the name onClick, and show builds and displays the dialog.
 * Setters must come before show, because they only change the builder.
 */
package com.velvefen.uilib.controls;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.support.v7.app.AlertDialog;

import com.velvefen.uilib.events.CppCommonCallback;

public class YoAlertDialog {
    private AlertDialog.Builder mDialog;
    private CppCommonCallback mCallback;

    /**
     * Package-private, so instances are created only from inside this package.
     */
    YoAlertDialog(Context context){
        mDialog = new AlertDialog.Builder(context);
    }
    public void setTitle(String title){
        mDialog.setTitle(title);
    }
    public void setText(String msg){
        mDialog.setMessage(msg);
    }
    public void setIcon(Drawable drawable){
        mDialog.setIcon(drawable);
    }
    /**
     * Reads mCallback at click time, so a callback set after the buttons, even after show, still
     * receives clicks; with none set, a click only closes the dialog.
     */
    private void __doClick(int v){
        if (mCallback != null)
            mCallback.invoke("onClick",v);
    }
    /**
     * Calling this again replaces the positive button, so the dialog keeps only the last title and
     * value given.
     */
    public void setOKButton(String title,int v){
        mDialog.setPositiveButton(title, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                __doClick(v);
            }
        });
    }
    public void setCancelButton(String title,int v){
        mDialog.setNegativeButton(title, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                __doClick(v);
            }
        });
    }

    public void setButton(String title, int v) {
        mDialog.setNeutralButton(title, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                __doClick(v);
            }
        });
    }

    public void setCallback(CppCommonCallback cb) {
        mCallback = cb;
    }

    /**
     * Each call builds and shows a new dialog from the builder's current state.
     */
    public void show() {
        mDialog.show();
    }
}
