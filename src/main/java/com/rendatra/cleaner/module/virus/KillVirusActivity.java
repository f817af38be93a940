/*
 * Runs the virus scan screen: it starts the scan animations, then starts a ScanVirus task and
 * hands its results to SafeActivity. A short animator set begins in onCreate, and the task is
 * created only when that set ends. Separately, onAttachedToWindow posts message 104, whose handler
 * starts the ScanView child's scan sweep. While scanning, any item reported as a virus turns the
 * background red. onFinish passes the item list to SafeActivity under "data". The task is
 * cancelled on title-bar back, system back and destroy, and onPause finishes the screen, so
 * leaving it stops the scan.
 */
package com.rendatra.cleaner.module.virus;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rendatra.cleaner.R;
import com.rendatra.cleaner.module.virus.interfaces.CallBack;
import com.rendatra.cleaner.module.virus.model.VirusItem;
import com.rendatra.cleaner.module.virus.task.ScanVirus;
import com.rendatra.cleaner.ui.BaseLinearLayoutActivity;
import com.rendatra.cleaner.utils.UnifiedNativeUtils;
import com.rendatra.cleaner.widget.BaseRemoveAnimRV;
import com.rendatra.cleaner.widget.RotateImageView;
import com.rendatra.cleaner.widget.ScanView;

import java.util.ArrayList;
import java.util.List;

public class KillVirusActivity extends BaseLinearLayoutActivity {

    private TextView tvProgress;
    private RotateImageView ivScanBg2;
    private ScanView scanView;
    private BaseRemoveAnimRV baseRemoveAnimRV;
    private TextView tvVirusCount;
    private Handler handler;
    private LinearLayout rlAnimationProgressPanel;
    private FrameLayout flTotal;
    /**
     * The background scan task; the try/catch around cancel in onBackPressed and onDestroy absorbs
     * the failure if it is still null.
     */
    private ScanVirus mVirus;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayoutView(R.layout.activity_kill_virus);
        setBackgroundResourceView(R.drawable.clean_shape_bg_1);
        setImageResourceView(R.drawable.title_back_selector);
        setTextVIew( getResources().getString(R.string.scan_virus));
        getSupportActionBar().hide();
        initView();
        UnifiedNativeUtils unifiedNativeUtils = new UnifiedNativeUtils();
        unifiedNativeUtils.refreshAd(this,1);
        ivScanBg2.setDuration(1000L).isCheckCircle(false).setAnimation();

        // Created without a Looper argument, so it is bound to the thread running onCreate;
        // message 104 is the only one it acts on.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 104: {
                        // Starts the first child of the scan view on a 2000 ms sweep.
                        scanView.getChildView(0).setDuration(2000L).startScan();
                        break;
                    }
                }
            }
        };
        // mVirus is created only when this animator set ends, so it stays null for the first
        // moments of the screen (a top-left tap then has no scan to stop).
        startScanningAnimation();
    }

    @Override
    protected void onNoDoubleClick(View view) {
        super.onNoDoubleClick(view);
        // The superclass handles the tap first; only the title-bar back then cancels a running
        // scan.
        if (view.getId() == R.id.top_left_id && mVirus != null) {
            mVirus.cancel(true);
        }
    }

    @Override
    public void onBackPressed() {
        try {
            mVirus.cancel(true);
        }catch (Exception e){}
    }

    private void initView() {
        scanView = (ScanView) findViewById(R.id.scanview);
        ivScanBg2 = (RotateImageView) findViewById(R.id.iv_scan_bg2);
        baseRemoveAnimRV = (BaseRemoveAnimRV) findViewById(R.id.recyclerview);
        tvVirusCount = (TextView) findViewById(R.id.tv_virus_count);
        rlAnimationProgressPanel = (LinearLayout) findViewById(R.id.animationProgressPanel);
        flTotal = (FrameLayout) findViewById(R.id.fl_total);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Runs once the window exists, which is after onCreate has built the handler that
        // startScanVirus uses.
        startScanVirus();
    }

    public void startScanVirus() {
        ivScanBg2.setDuration(1000L).isCheckCircle(false).setAnimation();
        handler.sendEmptyMessage(104);
    }

    /**
     * Clamps the value to 0..100, then enlarges the digits by 3.7x while the span stops before the
     * last character, so "%" keeps its normal size; for example, 130 shows "100%" with a large
     * "100".
     */
    public void setTextProgress(int i) {
        if (i > 100) {
            i = 100;
        } else if (i < 0) {
            i = 0;
        }
        final SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(i + ""
                + "%");
        spannableStringBuilder.setSpan(new RelativeSizeSpan(3.7f), 0, spannableStringBuilder
                .length() - 1, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        tvProgress.setText(spannableStringBuilder);
    }

    private void startScanningAnimation() {
        // Animates the panel to translationX 0 over 100 ms, with a 0 to 100 int animator beside it
        // that has no update listener. The set ends after its longer child, the ValueAnimator with
        // its default duration, and its only effect on the scan is to delay the start until then.
        ObjectAnimator objA = ObjectAnimator.ofFloat(rlAnimationProgressPanel,
                "translationX", new float[]{0});
        objA.setDuration(100);
        objA.setInterpolator(new LinearInterpolator());
        ValueAnimator va = ValueAnimator.ofInt(0, 100);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(objA, va);
        animatorSet.setInterpolator(new DecelerateInterpolator());
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The scan starts only here, after the animator set ends.
                mVirus = new ScanVirus(KillVirusActivity.this, new CallBack() {
                    @Override
                    public void OnProgress(VirusItem item) {
                        // Once an infected item arrives, the background turns red and stays red
                        // for the rest of the scan.
                        if (item.isCheckVirus() == true) {
                            setBackgroundResourceView(R.drawable.clean_shape_bg_red);
                        }
                    }

                    @Override
                    public void onFinish(List<VirusItem> data) {
                        Intent intent = new Intent(KillVirusActivity.this, SafeActivity.class);
                        // The cast needs the list to be an ArrayList of Parcelable items;
                        // SafeActivity reads it back under the same "data" key.
                        intent.putParcelableArrayListExtra("data", (ArrayList<? extends Parcelable>) data);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        // Finishing removes the scanner, so back from the results does not return
                        // to a finished scan.
                        finish();
                    }
                });
                mVirus.execute();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animatorSet.start();
    }

    @Override
    protected void onDestroy() {
        try {
            mVirus.cancel(true);
        }catch (Exception e){}
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // Finishes whenever the screen is paused, such as when the user goes home; onDestroy then
        // cancels the scan.
        finish();
        super.onPause();
    }
}
