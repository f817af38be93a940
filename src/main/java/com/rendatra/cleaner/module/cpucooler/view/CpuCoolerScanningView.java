/*
 * A vertical layout for the CPU scan screen, stacking a Lottie animation area, a fixed hint line
 * and a percentage text. Construction builds every view and hands the number view a target of 100
 * with a 3500 duration. The number view's finish callback sets isScanFinish, which other code
 * reads through isScanFinish(). The animation view shows nothing until startAnimation() loads
 * scan_cpu.json and loops it, and cancelAnimation() stops it.
 */
package com.rendatra.cleaner.module.cpucooler.view;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.rendatra.cleaner.R;
import com.rendatra.cleaner.utils.SetupDimention;
import com.rendatra.cleaner.widget.NoxBallView;
import com.rendatra.cleaner.widget.RaiseNumberAnimTextView;

public class CpuCoolerScanningView extends LinearLayout {
    private NoxBallView ballView;
    private RaiseNumberAnimTextView numberAnimTextView;
    private ObjectAnimator animator;
    /**
     * Stays false until the number view's finish callback or an explicit setScanFinished call
     * changes it.
     */
    private boolean isScanFinish = false;
    private final Context context;

    public RaiseNumberAnimTextView getTvPercent() {
        return numberAnimTextView;
    }

    public void setTvPercent(RaiseNumberAnimTextView numberAnimTextView) {
        this.numberAnimTextView = numberAnimTextView;
    }

    public boolean isScanFinish(){
        return this.isScanFinish;
    }

    public void setScanFinished(boolean isScanFinish){
        this.isScanFinish = isScanFinish;
    }

    public CpuCoolerScanningView(Context context) {
        this(context, null);
    }

    public CpuCoolerScanningView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The shorter constructors chain into this one, so initView runs exactly once whichever
     * constructor is used.
     */
    public CpuCoolerScanningView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    /**
     * Package-visible and assigned in initView; startAnimation and cancelAnimation dereference it,
     * so they depend on construction having completed.
     */
    LottieAnimationView lottieAnimationView;
    private void initView() {
        setOrientation(LinearLayout.VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        RelativeLayout imageLayout = new RelativeLayout(context);
        LinearLayout.LayoutParams imageLayoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
        );
        // The margin separates the animation area from the hint text added below it.
        imageLayoutParams.bottomMargin = SetupDimention.convertDpToPixel(context,25);
        addView(imageLayout, imageLayoutParams);

        //ball view (created but not added to the layout)
        ballView = new NoxBallView(context);
        RelativeLayout.LayoutParams ballParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
        );
        ballParams.addRule(RelativeLayout.CENTER_IN_PARENT);

        // The animation is a 200dp square centred in the relative layout and pushed down 150dp by
        // its top margin; startAnimation's 1.5 scale enlarges it visually without changing this
        // layout size.
        RelativeLayout.LayoutParams ivContentParams = new RelativeLayout.LayoutParams(
                (int) SetupDimention.convertDpToPixelf(200), (int) SetupDimention.convertDpToPixelf(200)
        );
        ivContentParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        ivContentParams.topMargin = (int) SetupDimention.convertDpToPixelf(150);
        lottieAnimationView = new LottieAnimationView(context);
        imageLayout.addView(lottieAnimationView, ivContentParams);

        TextView tvHint = new TextView(context);
        tvHint.setText(R.string.saving_cpu_scannig);
        tvHint.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        tvHint.setTextColor(Color.WHITE);
        tvHint.setGravity(Gravity.CENTER);
        addView(tvHint);
        for (int i = 0; i < imageLayout.getChildCount(); i++) {
            View imageView = imageLayout.getChildAt(i);
            if (imageView instanceof TextView || imageView instanceof NoxBallView) {
                continue;
            }
            imageView.getLayoutParams().width *= 1.0f;
            imageView.getLayoutParams().height *= 1.0f;
        }
        //add number
        numberAnimTextView = new RaiseNumberAnimTextView(context);
        // Target 100 and duration 3500 go to the custom view, whose finish callback below is what
        // marks the scan done.
        numberAnimTextView.setNumberWithAnim(100, 3500);
        numberAnimTextView.getTextNumber("%");
        numberAnimTextView.setAnimEndListener(new RaiseNumberAnimTextView.Listener() {
            @Override
            public void onStart(float value) {
            }

            @Override
            public void onFinish() {
                // This is the only place in the class that sets the flag to true.
                setScanFinished(true);
            }
        });
        numberAnimTextView.setGravity(Gravity.CENTER);
        numberAnimTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
        numberAnimTextView.setTextColor(Color.WHITE);
        addView(numberAnimTextView);
    }

    public void startAnimation() {
        // Each call reloads the asset, so the animation restarts from its beginning.
        lottieAnimationView.setAnimation("scan_cpu.json");
        lottieAnimationView.setScaleX(1.5f);
        lottieAnimationView.setScaleY(1.5f);
        // Repeats indefinitely, so the animation runs until cancelAnimation is called.
        lottieAnimationView.setRepeatCount(ValueAnimator.INFINITE);
        lottieAnimationView.playAnimation();
    }

    public void cancelAnimation() {
        lottieAnimationView.cancelAnimation();
    }
}
