/*
 * A ProgressBar with position-style accessors: setPosition and getPosition map onto progress, and
 * setRange applies its maximum through setMax. The two-argument constructor draws a horizontal
 * bar.
 */
package com.velvefen.uilib.controls;

import android.content.Context;

import com.velvefen.uilib.utils.YoLog;

public class YoProgressBar extends android.widget.ProgressBar {
    public YoProgressBar(Context context){
        super(context);
    }

    public YoProgressBar(Context context,int nBar){
        // Uses the horizontal bar style attribute in place of the default spinner style.
        super(context,null,android.R.attr.progressBarStyleHorizontal);
    }

    public void setPosition(int pos){
        super.setProgress(pos);
    }

    public void setRange(int nMin,int nMax){
        setMax(nMax);
    }

    public int getPosition(){return getProgress();}

    public void changeStyle(boolean bBar){}

    public void setCallback(){
    }

    void onVisualProgressChanged(int id, float progress) {
        YoLog.d("YoProgressBar","onVisualProgressChanged");
    }
}
