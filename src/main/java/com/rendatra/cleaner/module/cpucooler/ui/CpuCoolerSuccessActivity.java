/*
 * Plays a looping cool-down animation, and when a frame's progress passes 0.98 it replaces that
 * animation with a thermometer and starts a chain of view animations. When the thermometer
 * animation ends, the cooling text gives way to a success text that zooms out after a 500 ms
 * offset. 400 ms after that, SafeResultActivity opens and this screen finishes.
 */
package com.rendatra.cleaner.module.cpucooler.ui;

import android.animation.ValueAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.rendatra.cleaner.R;
import com.rendatra.cleaner.ui.BaseLinearLayoutActivity;
import com.rendatra.cleaner.ui.SafeResultActivity;
import com.rendatra.cleaner.widget.FontText;

public class CpuCoolerSuccessActivity extends BaseLinearLayoutActivity {
    FontText tvColling;
    LottieAnimationView coolDownAnimation;
    RelativeLayout rlThermometer;
    ImageView ivThermometerPosition;
    FontText tvSuccessClean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayoutView(R.layout.activity_cpu_cooler_success);
        setBackgroundResourceView(R.drawable.clean_shape_bg_1);
        setImageResourceView(R.drawable.title_back_selector);
        setTextVIew(getResources().getString(R.string.cpu_cooler));
        getSupportActionBar().hide();
        tvColling = findViewById(R.id.tv_colling);
        coolDownAnimation = findViewById(R.id.lottie_cool_down);
        rlThermometer = findViewById(R.id.rl_thermometer);
        ivThermometerPosition = findViewById(R.id.iv_thermometer_position);
        tvSuccessClean = findViewById(R.id.tv_success_clean);
        // Both stay hidden until the cool-down animation reaches its end.
        tvSuccessClean.setVisibility(View.GONE);
        rlThermometer.setVisibility(View.GONE);
        coolDownAnimation.setAnimation("cpu_cooler_clean.json");
        coolDownAnimation.setScaleX(0.8f);
        coolDownAnimation.setScaleY(0.8f);
        // With infinite repeat, only the progress check below stops the animation.
        coolDownAnimation.setRepeatCount(Animation.INFINITE);
        coolDownAnimation.addAnimatorUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float progress = (float) animation.getAnimatedValue();
                Log.d("getCpuProcess", String.valueOf(animation.getAnimatedValue()));
                // Fires near the end of a loop; cancelAnimation then stops the Lottie animation
                // before the thermometer chain starts.
                if (progress > 0.98) {
                    rlThermometer.setVisibility(View.VISIBLE);
                    coolDownAnimation.cancelAnimation();
                    coolDownAnimation.setVisibility(View.GONE);
                    Animation testAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.anim_test_5);
                    testAnim.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            tvColling.setVisibility(View.GONE);
                            tvSuccessClean.setVisibility(View.VISIBLE);
                            Animation anim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.animation_zoom_out);
                            // The success text shows for 500 ms before the zoom-out starts.
                            anim.setStartOffset(500);
                            anim.setAnimationListener(new Animation.AnimationListener() {
                                @Override
                                public void onAnimationStart(Animation animation) {

                                }

                                @Override
                                public void onAnimationEnd(Animation animation) {
                                    // The result opens 400 ms after the zoom-out, without
                                    // holding the UI thread.
                                    tvSuccessClean.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            Intent intent = new Intent(CpuCoolerSuccessActivity.this, SafeResultActivity.class);
                                            // Marks the launch with the extra "cpu_cooler" under
                                            // the key of the same name.
                                            intent.putExtra("cpu_cooler", "cpu_cooler");
                                            startActivity(intent);
                                            // Finishing here keeps this screen out of the back
                                            // stack behind the result.
                                            finish();
                                        }
                                    }, 400);
                                }

                                @Override
                                public void onAnimationRepeat(Animation animation) {

                                }
                            });
                            tvSuccessClean.startAnimation(anim);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                    // Keeps the thermometer at the animation's final position instead of snapping
                    // back.
                    testAnim.setFillAfter(true);
                    ivThermometerPosition.startAnimation(testAnim);
                }
            }
        });
        coolDownAnimation.playAnimation();
    }
}
