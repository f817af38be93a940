package com.rendatra.cleaner.module.battery.widget;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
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

/**
 * Scanning screen: a looping animation, a label, and a percentage that counts up.
 */
public class BatteryScanningView extends LinearLayout {
    private final Context context;
    private RaiseNumberAnimTextView numberAnimTextView;
    private ObjectAnimator animator;
    private boolean isScanFinish = false;
    private NoxBallView ballView2;
    LottieAnimationView lottieAnimationView;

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
        this(context, null);
    }

    public BatteryScanningView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    /**
     * Both shorter constructors chain here, so initView runs on every construction path.
     */
    public BatteryScanningView(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
        this.context = context;
        initView();
    }

    private void initView() {
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        Typeface createFromAsset = Typeface.createFromAsset(this.context.getAssets(), "fonts/robotolight.ttf");
        RelativeLayout layout = new RelativeLayout(this.context);
        LayoutParams layoutParams = new LayoutParams(-1, -2);
        layoutParams.bottomMargin = SetupDimention.convertDpToPixel(this.context, 25.0f);
        addView(layout, layoutParams);

        this.ballView2 = new NoxBallView(this.context);
        RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(-1, -2);
        layoutParams2.addRule(RelativeLayout.CENTER_IN_PARENT);

        // A 236 dp square, centred, pushed down by a 120 dp top margin.
        RelativeLayout.LayoutParams layoutParams3 = new RelativeLayout.LayoutParams((int) SetupDimention.convertDpToPixelf(236.0f), (int) SetupDimention.convertDpToPixelf(236.0f));
        layoutParams3.addRule(RelativeLayout.CENTER_IN_PARENT);
        layoutParams3.topMargin = (int) SetupDimention.convertDpToPixelf(120.0f);
        this.lottieAnimationView = new LottieAnimationView(this.context);
        layout.addView(this.lottieAnimationView, layoutParams3);
        TextView textView = new TextView(this.context);
        textView.setText(R.string.saving_battery_scannig);
        textView.setTextSize(2, 16.0f);
        textView.setTextColor(-1);
        textView.setGravity(Gravity.CENTER);
        textView.setTypeface(createFromAsset);
        addView(textView);
        for (int i = 0; i < layout.getChildCount(); i++) {
            View childAt = layout.getChildAt(i);
            if (!(childAt instanceof TextView) && !(childAt instanceof NoxBallView)) {
                childAt.getLayoutParams().height = (int) (((float) childAt.getLayoutParams().height) * 1.0f);
                childAt.getLayoutParams().width = (int) (((float) childAt.getLayoutParams().width) * 1.0f);
            }
        }
        this.numberAnimTextView = new RaiseNumberAnimTextView(this.context);
        // The count to 87 starts at construction, over 3500 ms, before any scan has begun. The
        // scan task later raises it to 100.
        this.numberAnimTextView.setNumberWithAnim(87, 3500);
        this.numberAnimTextView.getTextNumber("%");
        numberAnimTextView.setAnimEndListener(new RaiseNumberAnimTextView.Listener() {
            @Override
            public void onFinish() {
                // Becomes true whenever a count animation reports it has finished. Nothing here
                // resets it to false.
                BatteryScanningView.this.setScanFinished(true);
            }

            @Override
            public void onStart(float f) {

            }
        });
        this.numberAnimTextView.setGravity(Gravity.CENTER);
        this.numberAnimTextView.setTextSize(2, 22.0f);
        this.numberAnimTextView.setTextColor(-1);
        this.numberAnimTextView.setTypeface(createFromAsset);
        addView(this.numberAnimTextView);
    }
    /**
     * Must be called on the UI thread; the scan task calls it before loading its list.
     */
    public void startAnimation(){
        this.lottieAnimationView.setAnimation("scan_battery_saver.json");
        // -1 loops forever, until cancelAnimation is called.
        this.lottieAnimationView.setRepeatCount(-1);
        // Scaling enlarges the drawing beyond its 236 dp box without changing its layout size.
        this.lottieAnimationView.setScaleX(1.3f);
        this.lottieAnimationView.setScaleY(1.3f);
         this.lottieAnimationView.playAnimation();
    }
    public void cancelAnimation(){
        this.lottieAnimationView.cancelAnimation();
    }

}
