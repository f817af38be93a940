/*
 * Spins an ImageView continuously. setAnimation lazily builds one infinite, linear rotation
 * animator from 359 to 0 degrees using the current duration, and starts it if it has not started
 * yet. cancelAnimation stops the animator but keeps it, so a later setAnimation restarts the same
 * one.
 */
package com.rendatra.cleaner.widget;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

public class RotateImageView extends ImageView {
    private boolean isCheck ;

    private ValueAnimator valueAnimator;
    private long duration;

    public void setAnimation(){
        if(valueAnimator == null){
            if(isCheck){
              valueAnimator = ObjectAnimator.ofFloat(this,"rotation",359,0);
            }else {
                valueAnimator = ObjectAnimator.ofFloat(this,"rotation",359,0);
            }
            // duration is read only here, when the animator is first built, so calling setDuration
            // afterwards does not change it.
            valueAnimator.setDuration(duration);
            valueAnimator.setRepeatCount(ValueAnimator.INFINITE);
            valueAnimator.setInterpolator(new LinearInterpolator());
        }
        if(valueAnimator != null && !valueAnimator.isStarted()){
            valueAnimator.start();
        }
    }

    public void cancelAnimation(){
        if(valueAnimator != null && valueAnimator.isStarted()){
            valueAnimator.cancel();
        }
    }

    public RotateImageView(Context context) {
        super(context);
    }

    public RotateImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        duration = 3000;
        // The XML constructors set 3000 ms and start spinning at once. The one-argument
        // constructor leaves duration at 0 and does not start.
        setAnimation();
    }

    public RotateImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        duration = 3000;
        setAnimation();
    }


    public RotateImageView setDuration(long duration){
        this.duration = duration;
        return this;
    }
    public RotateImageView isCheckCircle(boolean check){
      isCheck = check;
      return this;
    }
}
