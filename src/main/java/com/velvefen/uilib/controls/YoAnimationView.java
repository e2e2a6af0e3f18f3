/*
 * Lottie animation view with play, stop, pause and loop controls, and a source setter that loads a
 * JSON animation from the app's assets by name.
 */
package com.velvefen.uilib.controls;

import android.animation.ValueAnimator;
import android.content.Context;

import com.airbnb.lottie.LottieAnimationView;
import com.facebook.proguard.annotations.DoNotStrip;

@DoNotStrip
public class YoAnimationView extends LottieAnimationView {

    public YoAnimationView(Context context) {
        super(context);
    }

    public void play(){
        playAnimation();
    }

    public void stop(){
        cancelAnimation();
    }

    public void pause(){
        pauseAnimation();
    }

    /**
     * Looping means an infinite repeat count; any finite count, such as 1, reads as not looping.
     */
    public boolean isLoop(){
        return getRepeatCount() == ValueAnimator.INFINITE;
    }

    public boolean isPlaying(){
        return super.isAnimating();
    }

    public void setLoop(boolean bLoop){
        setRepeatCount(bLoop?ValueAnimator.INFINITE:0);
    }

    /**
     * Limits playback to the range now..end as fractions of the animation; for example, 0.25f to
     * 0.5f plays the second quarter. The range stays set for later plays.
     */
    public void playProgress(float now,float end){
        setMinAndMaxProgress(now, end);
        playAnimation();
    }

    @DoNotStrip
    public void setSource(String url){
        // A name of intro loads default/animation/intro.json.
        super.setAnimation("default/animation/"+url+".json");
    }
}
