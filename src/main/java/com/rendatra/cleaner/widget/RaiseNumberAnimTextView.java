/*
 * Counts an integer up to a target value inside a TextView. setNumberWithAnim cancels any running
 * count and starts a linear ValueAnimator from lastValue. setAnimator hooks that animator so each
 * frame writes the value as text and passes it to the Listener's onStart, and the end of the count
 * calls onFinish. The setText override appends the suffix stored by getTextNumber to every text
 * that is set, animated or not.
 */
package com.rendatra.cleaner.widget;

import android.animation.Animator;
import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;
import android.widget.TextView;

public class RaiseNumberAnimTextView extends TextView {

	private ValueAnimator animator;
	private TimeInterpolator timeInterpolator = new LinearInterpolator();
	private Listener mListener ;
	private String textNumber;
	/**
	 * Written only inside the update listener and only while a listener is set; otherwise it keeps
	 * its previous value (0 at first), and the next count starts from there.
	 */
	private volatile int lastValue;//get value animation when running

	public RaiseNumberAnimTextView(Context context) {
		super(context);
	}

	public RaiseNumberAnimTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RaiseNumberAnimTextView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public void setNumberWithAnim(int number,long time){
		// Only animates upward from the last reported value
		if (lastValue < number) {
			cancel();
			// Example: with lastValue 40, number 100 and time 1000, the text counts from 40 to 100
			// evenly over one second.
			animator = ValueAnimator.ofInt(lastValue, number);
			setAnimator(animator,time);
		}
	}

	public void cancel(){
		if(animator != null){
			// Listeners are removed before cancel because cancelling still fires onAnimationEnd,
			// which would otherwise report onFinish for a count that has been replaced.
			if(animator.isRunning()){
				animator.removeAllListeners();
				animator.removeAllUpdateListeners();
				animator.cancel();
			}
			animator = null;
		}
	}

	public void pause(){
		if(animator != null && animator.isRunning()){
			animator.pause();
		}
	}

	public void resume(){
		if(animator != null && animator.isRunning()){
			animator.resume();
		}
	}

	private void setAnimator(ValueAnimator animator,final long duration) {
		if(animator != null){
			animator.setDuration(duration);
			// The parameter and the field are the same object, because setNumberWithAnim assigns
			// the field before calling this method.
			this.animator.setInterpolator(timeInterpolator);
			this.animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
				@Override
				public void onAnimationUpdate(ValueAnimator valueAnimator) {
					RaiseNumberAnimTextView.this.setText(valueAnimator.getAnimatedValue().toString());
					if (mListener != null) {
						RaiseNumberAnimTextView.this.lastValue = (int) valueAnimator.getAnimatedValue();
						mListener.onStart(RaiseNumberAnimTextView.this.lastValue);
					}
				}
			});
			this.animator.addListener(new Animator.AnimatorListener() {

				@Override
				public void onAnimationStart(Animator arg0) {
				}

				@Override
				public void onAnimationRepeat(Animator arg0) {
				}

				@Override
				public void onAnimationEnd(Animator arg0) {
					if (mListener != null) {
						mListener.onFinish();
					}
				}

				@Override
				public void onAnimationCancel(Animator arg0) {
				}
			});
			this.animator.start();

		}

	}

	public interface Listener {
		void onFinish();
		void onStart(float value);
	}

	public void setAnimEndListener(Listener listener) {
		this.mListener = listener;
	}

	public void getTextNumber(String number){
		this.textNumber = number;
	}

	@Override
	public void setText(CharSequence text, BufferType type) {
		// Appends the configured suffix to the displayed text
		CharSequence charSequence = text;
		if (!TextUtils.isEmpty(textNumber)) {
			// textNumber stays null until getTextNumber runs, including during any setText made
			// while the view is constructed; TextUtils.isEmpty treats null as empty. Example:
			// suffix MB with value 42 shows 42MB.
			charSequence = text + textNumber;
		}
		super.setText(charSequence, type);
	}

}
