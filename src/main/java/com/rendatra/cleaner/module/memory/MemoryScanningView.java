/*
 * Builds the memory-scan screen in code. A ball view, a scan backdrop and a rotating loading image
 * are stacked in a centred container, with a caption and a percentage counter below. On creation
 * the counter starts animating up to 87 and sets the scan-finished flag when its animation ends.
 * The owner drives the spinner through startAnimation and cancelAnimation, and can raise the
 * counter further through getTvPercent.
 */
package com.rendatra.cleaner.module.memory;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rendatra.cleaner.R;
import com.rendatra.cleaner.utils.SetupDimention;
import com.rendatra.cleaner.widget.NoxBallView;
import com.rendatra.cleaner.widget.RaiseNumberAnimTextView;

public class MemoryScanningView extends LinearLayout {
    /**
     * Starts false and changes only through setScanFinished, which the counter's end listener
     * calls with true.
     */
    private boolean isScanFinish =false;
    private final Context context;
    private NoxBallView ballView;
    private ImageView ivScanBg;
    private ImageView ivLoading;
    private ObjectAnimator animator;
    private RaiseNumberAnimTextView numberAnimTextView;

    public RaiseNumberAnimTextView getTvPercent() {
        return numberAnimTextView;
    }

    public void setTvPercent(RaiseNumberAnimTextView tvPercent) {
        this.numberAnimTextView = tvPercent;
    }

    public boolean isScanFinished() {
        return isScanFinish;
    }

    public void setScanFinished(boolean scanFinished) {
        isScanFinish = scanFinished;
    }

    public MemoryScanningView(Context context) {
        this(context, null);
    }

    public MemoryScanningView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MemoryScanningView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    private void initView() {
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        // Children of this container draw in the order they are added, so the ball is at the back
        // and the spinner on top.
        RelativeLayout rlContainnerScan = new RelativeLayout(context);
        LayoutParams rlParam = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // Leaves 25 dp between the graphic and the caption below it.
        rlParam.bottomMargin = SetupDimention.convertDpToPixel(context, 25);
        addView(rlContainnerScan, rlParam);
        ballView = new NoxBallView(context);
        RelativeLayout.LayoutParams ballParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        ballParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        rlContainnerScan.addView(ballView, ballParams);


        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) SetupDimention.convertDpToPixelf(236), (int) SetupDimention.convertDpToPixelf(236));
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        ivScanBg = new ImageView(context);
        ivScanBg.setImageResource(R.drawable.booter_memory_scan_bg);
        // Scaling applies at draw time only: the backdrop draws about 330 dp wide (236 × 1.4)
        // while its layout box stays 236 dp.
        ivScanBg.setScaleX(1.4f);
        ivScanBg.setScaleY(1.4f);
        rlContainnerScan.addView(ivScanBg, params);


        ivLoading = new ImageView(context);
        // One dp smaller than the backdrop's box, so the spinner sits just inside it before the
        // backdrop's scaling.
        RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams((int) SetupDimention.convertDpToPixelf(235), (int) SetupDimention.convertDpToPixelf(235));
        params1.addRule(RelativeLayout.CENTER_IN_PARENT);
        ivLoading.setImageResource(R.drawable.cpu_rotate);
        rlContainnerScan.addView(ivLoading, params1);


        TextView txtSaveMemory = new TextView(context);
        txtSaveMemory.setText(R.string.saving_memory_scannig);
        txtSaveMemory.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        txtSaveMemory.setTextColor(Color.WHITE);
        txtSaveMemory.setGravity(Gravity.CENTER);
        addView(txtSaveMemory);


        for (int i = 0; i < rlContainnerScan.getChildCount(); i++) {
            View childAt = rlContainnerScan.getChildAt(i);

            if ((childAt instanceof TextView) || (childAt instanceof NoxBallView))
                continue;

            childAt.getLayoutParams().height *= 1.f;
            childAt.getLayoutParams().width *= 1.f;

        }


        numberAnimTextView = new RaiseNumberAnimTextView(context);
        // 第一个冲刺百分比
        numberAnimTextView.setNumberWithAnim(87, 3000);
        numberAnimTextView.getTextNumber("%");
        numberAnimTextView.setAnimEndListener(new RaiseNumberAnimTextView.Listener() {
            @Override
            public void onStart(float f) {
            }

            @Override
            public void onFinish() {
                MemoryScanningView.this.setScanFinished(true);
            }

        });
        numberAnimTextView.setGravity(Gravity.CENTER);
        numberAnimTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
        numberAnimTextView.setTextColor(Color.WHITE);
        addView(numberAnimTextView);
    }

    /**
     * Creates the animator on the first call and reuses it afterwards. Calling again while it runs
     * does nothing, and after cancelAnimation it starts again from 359.
     */
    public void startAnimation() {
        if (animator == null) {
            // Goes 359 to 0 degrees, one counter-clockwise turn every 3000 ms, forever.
            animator = ObjectAnimator.ofFloat(ivLoading, "rotation", 359, 0);
            animator.setDuration(3000);
            animator.setRepeatCount(ValueAnimator.INFINITE);
            animator.setInterpolator(new LinearInterpolator());
        }
        if (!animator.isStarted()) {
            animator.start();
        }
    }

    /**
     * Keeps the animator so a later startAnimation can restart it.
     */
    public void cancelAnimation() {
        if (animator != null && animator.isStarted()) {
            animator.cancel();
        }
    }
}
