/*
 * Builds the battery scanning screen as a vertical stack. At the top is a container holding a
 * 236dp Lottie view. Below it come a scanning label and a percent counter. The counter starts
 * climbing to 87 over 3500 ms as soon as the view is built. When the counter's animation ends,
 * isScanFinish becomes true. startAnimation loads and loops the scan animation, and
 * cancelAnimation stops it. Other code can reach the counter through getTvPercent, for example to
 * push it on to 100.
 */
package com.rendatra.cleaner.module.battery.widget;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.rendatra.cleaner.R;
import com.rendatra.cleaner.utils.SetupDimention;
import com.rendatra.cleaner.widget.NoxBallView;
import com.rendatra.cleaner.widget.RaiseNumberAnimTextView;

public class BatteryScanningView extends LinearLayout {
    private final Context context;
    private RaiseNumberAnimTextView numberAnimTextView;
    private ObjectAnimator animator;
    /**
     * Starts false and is set to true by the counter's end listener. setScanFinished can also set
     * it from outside.
     */
    private boolean isScanFinish = false;
    private NoxBallView ballView;
    LottieAnimationView lottieAnimationView;

    /**
     * Gives callers the counter, so they can run a further number animation on it after the scan.
     */
    public RaiseNumberAnimTextView getTvPercent() {
        return this.numberAnimTextView;
    }

    public void setTvPercent(RaiseNumberAnimTextView raiseNumberAnimTextView) {
        this.numberAnimTextView = raiseNumberAnimTextView;
    }

    public boolean isScanFinish() {
        return this.isScanFinish;
    }

    public void setScanFinished(boolean scanFinished) {
        this.isScanFinish = scanFinished;
    }

    public BatteryScanningView(Context context) {
        // All constructors chain to the three-argument one, so initView runs exactly once
        // whichever constructor is used.
        this(context, null);
    }

    public BatteryScanningView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public BatteryScanningView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        this.context = context;
        initView();
    }

    private void initView() {
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        Typeface typeface = Typeface.createFromAsset(this.context.getAssets(), "fonts/robotolight.ttf");
        RelativeLayout layout = new RelativeLayout(this.context);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // Leaves 25dp between the animation container and the scanning label.
        layoutParams.bottomMargin = SetupDimention.convertDpToPixel(this.context, 25.0f);
        addView(layout, layoutParams);

        this.ballView = new NoxBallView(this.context);
        RelativeLayout.LayoutParams ballParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        ballParams.addRule(RelativeLayout.CENTER_IN_PARENT);

        // The animation area is 236dp square, centred in the container with a 120dp top margin.
        // This size is given without a context.
        RelativeLayout.LayoutParams ivContentParams = new RelativeLayout.LayoutParams((int) SetupDimention.convertDpToPixelf(236.0f), (int) SetupDimention.convertDpToPixelf(236.0f));
        ivContentParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        ivContentParams.topMargin = (int) SetupDimention.convertDpToPixelf(120.0f);
        this.lottieAnimationView = new LottieAnimationView(this.context);
        layout.addView(this.lottieAnimationView, ivContentParams);
        TextView textView = new TextView(this.context);
        textView.setText(R.string.saving_battery_scannig);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.0f);
        textView.setTextColor(Color.WHITE);
        textView.setGravity(Gravity.CENTER);
        textView.setTypeface(typeface);
        addView(textView);
        // Multiplies each child's size by 1.0f, except TextView and NoxBallView children. The
        // 236dp Lottie view, the only child here, stays at 236dp.
        for (int i = 0; i < layout.getChildCount(); i++) {
            View childAt = layout.getChildAt(i);
            if (!(childAt instanceof TextView) && !(childAt instanceof NoxBallView)) {
                childAt.getLayoutParams().height = (int) (((float) childAt.getLayoutParams().height) * 1.0f);
                childAt.getLayoutParams().width = (int) (((float) childAt.getLayoutParams().width) * 1.0f);
            }
        }
        this.numberAnimTextView = new RaiseNumberAnimTextView(this.context);
        // The counter animates to 87 over 3500 ms as soon as the view is built, before any scan
        // result exists.
        this.numberAnimTextView.setNumberWithAnim(87, 3500);
        this.numberAnimTextView.getTextNumber("%");
        numberAnimTextView.setAnimEndListener(new RaiseNumberAnimTextView.Listener() {
            // Fires when any counter animation ends, including this first climb to 87.
            @Override
            public void onFinish() {
                BatteryScanningView.this.setScanFinished(true);
            }

            @Override
            public void onStart(float f) {

            }
        });
        this.numberAnimTextView.setGravity(Gravity.CENTER);
        this.numberAnimTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22.0f);
        this.numberAnimTextView.setTextColor(Color.WHITE);
        this.numberAnimTextView.setTypeface(typeface);
        addView(this.numberAnimTextView);
    }
    public void startAnimation(){
        // The animation file is loaded by name from assets each time this is called.
        this.lottieAnimationView.setAnimation("scan_battery_saver.json");
        // Loops until cancelAnimation is called.
        this.lottieAnimationView.setRepeatCount(ValueAnimator.INFINITE);
        // Scaling changes only how the view is drawn, not its layout size. The 236dp area is drawn
        // at about 307dp (236 × 1.3).
        this.lottieAnimationView.setScaleX(1.3f);
        this.lottieAnimationView.setScaleY(1.3f);
         this.lottieAnimationView.playAnimation();
    }
    /**
     * Needed to end the infinite loop set in startAnimation.
     */
    public void cancelAnimation(){
        this.lottieAnimationView.cancelAnimation();
    }

}
