/*
 * Plays the "garbagecollection.json" Lottie animation on a deep-clean screen with the action bar
 * hidden. When the animation ends, it opens TypePicActivity with the same "type" extra and closes
 * itself.
 */
package com.rendatra.cleaner.module.deepclean.ui;

import android.animation.Animator;
import android.content.Intent;
import android.os.Bundle;

import com.airbnb.lottie.LottieAnimationView;
import com.rendatra.cleaner.R;
import com.rendatra.cleaner.ui.BaseLinearLayoutActivity;

public class CleaningActivity extends BaseLinearLayoutActivity {
    LottieAnimationView lottieAnimationView;
    int type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayoutView(R.layout.activity_cleaning);
        setBackgroundResourceView(R.drawable.bg_gradient_blue);
        setImageResourceView(R.drawable.title_back_selector);
        setTextVIew(getResources().getString(R.string.deep_clean));
        getSupportActionBar().hide();
        // Defaults to -1 when the extra is missing; the value is only forwarded here, never read.
        type = getIntent().getIntExtra("type",-1);
        lottieAnimationView = (LottieAnimationView) findViewById(R.id.lav_garbage);
        lottieAnimationView.setAnimation("garbagecollection.json");
        lottieAnimationView.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                Intent intent = new Intent(CleaningActivity.this,TypePicActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.putExtra("type",type);
                startActivity(intent);
                // finish removes this screen from the back stack, so going back from
                // TypePicActivity does not return to the animation.
                finish();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        // Playback starts only after the listener is attached, so the end callback cannot be
        // missed.
        lottieAnimationView.playAnimation();
    }
}
