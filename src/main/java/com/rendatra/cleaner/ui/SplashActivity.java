/*
 * Shows the splash screen: a set of views slides up and fades in one after another. A text view
 * opens the privacy page in a browser. The start button records in the "App" preferences that the
 * first run is over, then closes this activity. onRequestPermissionsResult, when it gets the
 * usage-access request code from DialogGuidePermission, asks the dialogGuidePermission field to
 * remove its overlay.
 */
package com.rendatra.cleaner.ui;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.rendatra.cleaner.R;
import com.rendatra.cleaner.utils.DialogGuidePermission;

public class SplashActivity extends AppCompatActivity {

    private ImageView ivSplashIcon;
    private TextView tvSplashLawOne;
    private TextView tvSplashName;
    private TextView tvSplashSlogan;
    private TextView tvSplashStart;
    private TextView tvStartMain;
    DialogGuidePermission dialogGuidePermission;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        // The translucent flag is cleared so the transparent status bar colour set next takes
        // effect.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getWindow().setStatusBarColor(Color.TRANSPARENT);
        getWindow().getDecorView().setSystemUiVisibility(1080);

        ivSplashIcon = findViewById(R.id.iv_icon);
        tvSplashLawOne = findViewById(R.id.tv_law_one);
        tvSplashName = findViewById(R.id.tv_name);
        tvSplashSlogan = findViewById(R.id.tv_slogan);
        tvSplashSlogan.setVisibility(View.GONE);
        tvSplashStart = findViewById(R.id.tv_start_by_agree_policy);
        tvStartMain = findViewById(R.id.tv_start_btn);
        tvSplashStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // ACTION_VIEW throws ActivityNotFoundException when no installed app can open the
                // link. A toast is shown instead.
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://app-site.example/privacy.html"));
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(SplashActivity.this,"No application can handle this request."
                            + " Please install a webbrowser",  Toast.LENGTH_LONG).show();
                    e.printStackTrace();
                }
            }
        });
        tvStartMain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This "App" preferences file is separate from the "Cleaner" file that SharedPref
                // uses.
                SharedPreferences mSharedPreference = getSharedPreferences("App", MODE_PRIVATE);
                mSharedPreference.edit().putBoolean("isFirstRun", false).apply();
                // finish returns to whatever activity started the splash, because no new activity
                // is launched here.
                finish();
            }
        });

        // Array order sets the stagger order. startAnimation makes every listed view VISIBLE,
        // which includes the slogan hidden just above.
        startAnimation(
                new View[]{
                        ivSplashIcon,
                        tvSplashName,
                        tvSplashLawOne,
                        tvSplashSlogan,
                        tvStartMain,
                        tvSplashStart,
                });
    }

    /**
     * A fresh set is built for each view because each one gets its own start offset. The view
     * rises from one parent height below its place to its place while fading from 0 to 1 over 1500
     * ms. setFillAfter keeps the final frame once the animation ends.
     */
    private AnimationSet getAnimation() {
        AnimationSet animationSet = new AnimationSet(getApplicationContext(), null);
        Animation animationTransfer = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_PARENT, 1.0f, Animation.RELATIVE_TO_PARENT, 0.0f);
        animationTransfer.setDuration(1500);

        Animation animationAlpha = new AlphaAnimation(0, 1f);
        animationAlpha.setDuration(1500);

        animationSet.addAnimation(animationTransfer);
        animationSet.addAnimation(animationAlpha);
        animationSet.setFillAfter(true);

        return animationSet;
    }

    private void startAnimation(View[] views) {
        for (int i = 0; i < views.length; i++) {
            View view = views[i];
            view.setVisibility(View.VISIBLE);
            AnimationSet animationSet = getAnimation();
            // Delays grow by 60 ms per index. With the six views passed in, starts are 0, 60, 120,
            // 180, 240 and 300 ms.
            animationSet.setStartOffset(i * 60);
            view.startAnimation(animationSet);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == DialogGuidePermission.ACTION_MANAGE_USAGE_ACCESS_PERMISSION_REQUEST_CODE){
            dialogGuidePermission.removeAnimation();
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
