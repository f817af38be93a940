/*
 * Shows one scan item: a 50 dp square holding a rotating circle, an icon and a result number, with
 * a white label below. startScan spins the circle until cancelScan hides it. getNumber writes a
 * count, then flips the scanning face out and the result face in using two inflated animator sets.
 * The setters return this so they can be chained after construction.
 */
package com.rendatra.cleaner.widget;

import android.animation.AnimatorInflater;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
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

public class ItemScanView extends LinearLayout {
    private RelativeLayout rlLayoutScanView;
    private TextView tvView;
    private ImageView circle,ivIcon;
    private TextView tvNumberVirus;

    private ObjectAnimator animator;
    private long duration;
    private Context context;

    private AnimatorSet flipOut,flipIn;

    private RelativeLayout rlScan,rlResult;
    public ItemScanView(Context context) {
        this(context, null);
    }

    /**
     * Chains to the three-argument constructor, which only calls super, and then builds the
     * children here. Code that calls the three-argument constructor directly gets no children and
     * null fields.
     */
    public ItemScanView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        duration = 1000;
        this.context = context;

        setOrientation(LinearLayout.VERTICAL);
        setGravity(Gravity.CENTER);
        rlLayoutScanView = (RelativeLayout) View.inflate(context, R.layout.item_scanview, null);

        int itemWh = SetupDimention.convertDpToPixel(context, 50);
        addView(rlLayoutScanView, new LinearLayout.LayoutParams(itemWh, itemWh));

        tvView = new TextView(context);
        tvView.setGravity(Gravity.CENTER);
        tvView.setTextColor(Color.WHITE);
        tvView.setPadding(0, SetupDimention.convertDpToPixel(context, 5), 0, 0);
        tvView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        addView(tvView);

        // These lookups find views inside the inflated layout only because it was added as a child
        // just above.
        circle = findViewById(R.id.iv_circle);
        ivIcon = findViewById(R.id.iv_icon);

        tvNumberVirus = findViewById(R.id.tv_num);
        rlScan = findViewById(R.id.rl_scan);
        rlResult = findViewById(R.id.rl_result);
    }

    public ItemScanView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ItemScanView setItemLayout(int icon,String label) {
        tvView.setText(label);
        ivIcon.setImageResource(icon);
        return this;
    }

    /**
     * The animator is created on the first call, with the duration current at that moment, so
     * setDuration afterwards no longer affects it. The isStarted check keeps a running rotation
     * from restarting.
     */
    public void startScan() {
        circle.setVisibility(View.VISIBLE);
        if (animator == null) {
            animator = ObjectAnimator.ofFloat(circle, "rotation", 0f, 359f);
            animator.setDuration(duration);
            animator.setRepeatCount(ObjectAnimator.INFINITE);
            animator.setInterpolator(new LinearInterpolator());
        }
        if (animator!= null && !animator.isStarted())
        animator.start();
    }

    /**
     * The animator is kept, so the next startScan restarts it with its old settings.
     */
    public void cancelScan() {
        circle.setVisibility(View.GONE);
        if (animator != null && animator.isStarted())
            animator.cancel();
    }

    public ItemScanView setDuration(long duration) {
        this.duration = duration;
        return this;
    }

    public void getNumber(int num) {
        tvNumberVirus.setText(String.valueOf(num));
        changeAnimText();
    }

    private void changeAnimText() {
        // Fresh animator sets are inflated on every call, so each new count runs its own flip.
        flipIn = (AnimatorSet) AnimatorInflater.loadAnimator(context, R.anim.flip_anim_in);
        flipOut = (AnimatorSet) AnimatorInflater.loadAnimator(context,R.anim.flip_anim_out);
        getSize();
        flipOut.setTarget(rlScan);
        flipIn.setTarget(rlResult);
        flipOut.start();
        flipIn.start();
        rlResult.setVisibility(View.VISIBLE);

    }

    private void getSize() {
        // Moves the camera back so the 3D flip's perspective is milder. The value scales with
        // screen density: density 2 gives 3200.
        float scale = this.getResources().getDisplayMetrics().density*1600;
        rlScan.setCameraDistance(scale);
        rlResult.setCameraDistance(scale);
    }
}
