/*
 * Runs a three-step pattern flow held in step: 0 checks the stored pattern, 1 records a new one
 * into tempPass, and 2 asks for it again and saves it on a match. The pattern view's onComplete
 * callback drives the transitions, with the next button moving from 1 to 2, and updateStep sets
 * the prompt and clears the drawn pattern for each step. With no stored pattern the flow starts at
 * step 1.
 */
package com.rendatra.cleaner.module.applock.ui;

import android.os.Bundle;
import android.view.View;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

import com.andrognito.patternlockview.PatternLockView;
import com.andrognito.patternlockview.listener.PatternLockViewListener;
import com.andrognito.patternlockview.utils.PatternLockUtils;
import com.rendatra.cleaner.R;
import com.rendatra.cleaner.module.applock.util.AppLockUtil;
import com.rendatra.cleaner.ui.BaseLinearLayoutActivity;

import java.util.List;

public class ChangePassActivity extends BaseLinearLayoutActivity {


    TextView tvStatus;
    PatternLockView mPatternLockView;
    TextView tvNext;

    /**
     * 0 = confirm old pattern, 1 = draw new pattern, 2 = confirm new pattern.
     */
    int step = 0;
    /**
     * Serialized new pattern from step 1, compared against the step-2 drawing.
     */
    String tempPass = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayoutView(R.layout.activity_change_pass);
        setBackgroundResourceView(R.drawable.clean_shape_bg_1);
        setImageResourceView(R.drawable.title_back_selector);
        setTextVIew("");
        getSupportActionBar().hide();

        mPatternLockView = findViewById(R.id.pattern_lock_view);
        mPatternLockView.addPatternLockListener(mPatternLockViewListener);

        tvStatus = findViewById(R.id.tv_status);

        tvNext = findViewById(R.id.tv_next);
        tvNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                step = 2;
                updateStep();
            }
        });

        // An empty stored pattern means first-time setup, so the old-pattern check is skipped.
        if (AppLockUtil.getInstance(this).getPatternPass().equals("")) step = 1;
        else step = 0;

        updateStep();
    }

    private void updateStep() {
        // Hidden on every step change; it reappears only after a valid step-1 pattern.
        tvNext.setVisibility(View.GONE);
        if (step == 0) {
            tvStatus.setText(getResources().getString(R.string.app_lock_draw_old_pattern));
        } else if (step == 1) {
            mPatternLockView.clearPattern();
            tvStatus.setText(getResources().getString(R.string.set_new_pattern));
        }
        if (step == 2) {
            mPatternLockView.clearPattern();
            tvStatus.setText(getResources().getString(R.string.re_create_unlock_pattern));
        }
    }

    private PatternLockViewListener mPatternLockViewListener = new PatternLockViewListener() {
        @Override
        public void onStarted() {

        }

        @Override
        public void onProgress(List<PatternLockView.Dot> progressPattern) {

        }

        @Override
        public void onComplete(List<PatternLockView.Dot> pattern) {
            if (step == 0) {
                // Patterns are compared as the strings PatternLockUtils builds for this view, so
                // the same dots drawn in the same order match.
                if (AppLockUtil.getInstance(ChangePassActivity.this).getPatternPass().equals(PatternLockUtils.patternToString(mPatternLockView, pattern))) {
                    step = 1;
                    updateStep();
                } else {
                    tvStatus.startAnimation(vibrateError());
                    mPatternLockView.clearPattern();
                }
            } else if (step == 1) {
                // Patterns under two dots are ignored, which leaves the next button hidden;
                // drawing again overwrites tempPass.
                if (pattern.size() >= 2) {
                    tempPass = PatternLockUtils.patternToString(mPatternLockView, pattern);
                    tvNext.setVisibility(View.VISIBLE);
                }
            } else if (step == 2) {
                // A mismatch keeps step at 2 so the user can retry; there is no path back to step
                // 1 from here.
                if (tempPass.equals(PatternLockUtils.patternToString(mPatternLockView, pattern))) {
                    AppLockUtil.getInstance(ChangePassActivity.this).setPatternPass(tempPass);
                    tvStatus.setText(getResources().getString(R.string.correct_pattern));
                    tvStatus.startAnimation(vibrateError());
                    mPatternLockView.clearPattern();
                    // Closing returns to the caller; AppLockConfigActivity, for one, rechecks the
                    // stored pattern in onResume.
                    finish();
                } else {
                    tvStatus.setText(getResources().getString(R.string.incorrect_pattern));
                    tvStatus.startAnimation(vibrateError());
                    mPatternLockView.clearPattern();
                }
            }
        }

        @Override
        public void onCleared() {

        }
    };

    public TranslateAnimation vibrateError() {
        // Shifts the view horizontally by up to 10 px either side of its place;
        // CycleInterpolator(3) gives three full swings over 600 ms, about 200 ms each.
        TranslateAnimation shake = new TranslateAnimation(TranslateAnimation.ABSOLUTE, 0, TranslateAnimation.ABSOLUTE, 10, TranslateAnimation.ABSOLUTE, 0, TranslateAnimation.ABSOLUTE, 0);
        shake.setDuration(600);
        shake.setInterpolator(new CycleInterpolator(3));
        return shake;
    }

    @Override
    protected void onNoDoubleClick(View view) {
        // Only the top-left title item closes the screen.
        if (view.getId() == R.id.top_left_id) {
            finish();
        }
    }

}
