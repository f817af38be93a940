/*
 * Plays a boost animation for one app named by the launching intent, which passes the package name
 * as "name" and a bitmap as "icon". The percent text follows the animation's progress. Every
 * animation frame submits killAppBypackage for that package to the AsyncTask thread pool. When the
 * animation ends, the app's launch intent is started if it has one, and this screen finishes. Back
 * and the top-left button both start AccelerateGameActivity with clear-top and clear-task flags.
 */
package com.rendatra.cleaner.module.speedgame.ui;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.rendatra.cleaner.R;
import com.rendatra.cleaner.module.virus.utils.StaticTools;
import com.rendatra.cleaner.ui.BaseLinearLayoutActivity;

import java.util.List;

public class BoostSelectGameActivity extends BaseLinearLayoutActivity {
    LottieAnimationView scanLottieAnimationView;
    TextView tvNum, tvAppName;
    ImageView ivIcon;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayoutView(R.layout.activity_boost_select_game);
        setBackgroundResourceView(R.drawable.bg_blue);
        setImageResourceView(R.drawable.title_back_selector);
        setTextVIew(getResources().getString(R.string.commonfun_item_gameacc));
        getSupportActionBar().hide();
        Intent intent = getIntent();
        final String name = intent.getStringExtra("name");
        // The icon arrives as a Parcelable bitmap, and a missing extra leaves the image view
        // empty.
        Bitmap bitmap = intent.getParcelableExtra("icon");
        scanLottieAnimationView = findViewById(R.id.lottie_animation_scan_game);
        tvNum = findViewById(R.id.tv_num_game);
        tvAppName = findViewById(R.id.tv_app_name);
        ivIcon = findViewById(R.id.iv_icon);
        ivIcon.setImageBitmap(bitmap);
        Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.zoom_in);
        ivIcon.startAnimation(animation);
        // The label comes from the package name, so it matches the app whose processes are killed
        // below.
        tvAppName.setText(StaticTools.getAppNameFromPackage(this, name));
        scanLottieAnimationView.setAnimation("phone_boost.json");
        scanLottieAnimationView.setImageAssetsFolder("phoneboost_animation_images/");
        scanLottieAnimationView.addAnimatorUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                // This runs on every animation frame, so the kill is requested many times during
                // one run. It runs off the UI thread because it walks all installed applications.
                AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
                    @Override
                    public void run() {
                        killAppBypackage(name);
                    }
                });
                // The animated fraction runs from 0 to 1 and is scaled to a whole percent.
                // Example: 0.427 × 100 = 42.7, which truncates to 42.
                int percent = (int) (valueAnimator.getAnimatedFraction() * 100);
                Log.d("gamehay", (int) (valueAnimator.getAnimatedFraction() * 100) + " ");
                tvNum.setText(percent + "%");

            }
        });
        scanLottieAnimationView.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // getLaunchIntentForPackage returns null when the package is not installed or has
                // no launcher entry. In that case the screen only finishes.
                Intent i = getPackageManager()
                        .getLaunchIntentForPackage(name);
                if (i != null) {
                    startActivity(i);
                }
                finish();
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        scanLottieAnimationView.playAnimation();
    }


    @Override
    public void onBackPressed() {
        Intent intent = new Intent(BoostSelectGameActivity.this, AccelerateGameActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
        super.onBackPressed();
    }

    @Override
    protected void onNoDoubleClick(View v) {
        if (v.getId() == R.id.top_left_id) {
            Intent intent = new Intent(BoostSelectGameActivity.this, AccelerateGameActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            finish();
        }
        super.onNoDoubleClick(v);
    }

    /**
     * Walks all installed applications and skips system apps and this app's own package. It asks
     * ActivityManager to kill background processes only for an exact match on packageName, so at
     * most that one package is affected.
     */
    private void killAppBypackage(String packageName) {
        List<ApplicationInfo> packages;
        PackageManager pm;
        pm = BoostSelectGameActivity.this.getPackageManager();
        //get a list of installed apps.
        packages = pm.getInstalledApplications(0);
        ActivityManager mActivityManager = (ActivityManager) BoostSelectGameActivity.this.getSystemService(Context.ACTIVITY_SERVICE);
        String myPackage = BoostSelectGameActivity.this.getApplicationContext().getPackageName();
        for (ApplicationInfo packageInfo : packages) {
            // FLAG_SYSTEM is bit value 1, so the masked result equals 1 exactly when the flag is
            // set.
            if ((packageInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 1)
                continue;
            if (packageInfo.packageName.equals(myPackage))
                continue;
            if (packageInfo.packageName.equals(packageName)) {
                // killBackgroundProcesses affects only processes the system regards as in the
                // background, and it needs the KILL_BACKGROUND_PROCESSES permission.
                mActivityManager.killBackgroundProcesses(packageInfo.packageName);
            }
        }
    }
}
