/*
 * Plays a one-shot finish animation at half scale and shows the finish text once the animation
 * ends. Back and the top-left button both leave by starting AccelerateGameActivity with clear-top
 * and clear-task flags, then finishing this screen.
 */
package com.rendatra.cleaner.module.speedgame.ui;

import android.animation.Animator;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.rendatra.cleaner.R;
import com.rendatra.cleaner.ui.BaseLinearLayoutActivity;

public class GFXBoostActivity extends BaseLinearLayoutActivity {
    LottieAnimationView booter;
    TextView tvFinish;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayoutView(R.layout.activity_gfxboost);
        setBackgroundResourceView(R.drawable.bg_gradient_blue);
        setImageResourceView(R.drawable.title_back_selector);
        setTextVIew(getResources().getString(R.string.tool_gfx));
        getSupportActionBar().hide();
        booter = findViewById(R.id.lottie_success);
        tvFinish = findViewById(R.id.tv_finish);
        booter.setAnimation("finish.json");
        booter.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // The finish text appears only after the animation completes, so it cannot show
                // before the animation has played out.
                tvFinish.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        // Both axes are scaled to 0.5 so the animation keeps its proportions at half size.
        booter.setScaleX(0.5f);
        booter.setScaleY(0.5f);
        booter.playAnimation();
    }

    @Override
    protected void onNoDoubleClick(View v) {
        if (v.getId() == R.id.top_left_id) {
            Intent intent = new Intent(getApplicationContext(), AccelerateGameActivity.class);
            // setFlags replaces any flags already on the intent rather than adding to them.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            finish();
        }
        super.onNoDoubleClick(v);
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent(getApplicationContext(), AccelerateGameActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
        super.onBackPressed();
    }
}
