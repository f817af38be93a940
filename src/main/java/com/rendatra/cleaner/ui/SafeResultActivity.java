/*
 * Result screen shown after a cleaning task. A Lottie success animation plays, then the success
 * panel is swapped for the top panel, which slides and fades in. Intent extras pick which task
 * finished; that task's shortcut row is hidden and its titles are set, while the remaining rows
 * start the other tools. A stored rate flag and the current time decide whether a native ad loads
 * or the rate row stays visible. Back and the bar's back button both return to MainActivity.
 */
package com.rendatra.cleaner.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.rendatra.cleaner.R;
import com.rendatra.cleaner.module.applock.ui.AppLockConfigActivity;
import com.rendatra.cleaner.module.applock.ui.LockHomeActivity;
import com.rendatra.cleaner.module.applock.util.AppLockUtil;
import com.rendatra.cleaner.module.battery.SavingBatteryActivity;
import com.rendatra.cleaner.module.cpucooler.ui.CpuCoolerActivity;
import com.rendatra.cleaner.module.junk.ui.JunkCleanActivity;
import com.rendatra.cleaner.module.memory.ui.ManageMemoryActivity;
import com.rendatra.cleaner.module.virus.KillVirusActivity;
import com.rendatra.cleaner.utils.SharedPref;
import com.rendatra.cleaner.utils.UnifiedNativeUtils;
import com.rendatra.cleaner.widget.FontText;

public class SafeResultActivity extends BaseLinearLayoutActivity {

  FontText mSafeTitle, tvSuccessClean, tvRate;
  ImageView mSafeImg;
  RelativeLayout rlTop, rlSuccess;
  LinearLayout llMemoryBooster, llAntivirus, llBatterySaver, llJunkClean, llCpuCooler,llRate,llAppLock;
  FontText tvBooster, tvAntivirut, tvBattery, tvCpu, tvJunkClean,tvAppLock;
  LottieAnimationView lottieAnimationView;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // setLayoutView must run before the findViewById calls, since the layout's views exist only
    // once it is attached.
    setLayoutView(R.layout.activity_safe_result);
    setBackgroundResourceView(R.drawable.clean_shape_bg_1);
    setImageResourceView(R.drawable.title_back_selector);
    lottieAnimationView = findViewById(R.id.lottie_success);
    mSafeTitle = findViewById(R.id.ft_safe_center_title);
    rlSuccess = findViewById(R.id.content_view);
    rlTop = findViewById(R.id.rl_top);
    llMemoryBooster = findViewById(R.id.ll_clean_memory_boost);
    llAntivirus = findViewById(R.id.ll_antivirus);
    llBatterySaver = findViewById(R.id.ll_battery);
    llJunkClean = findViewById(R.id.ll_junk);
    llCpuCooler = findViewById(R.id.ll_cpu);
    llRate = findViewById(R.id.ll_rate);
    llAppLock = findViewById(R.id.ll_app_lock);
    tvRate = findViewById(R.id.tv_rate);
    tvSuccessClean = findViewById(R.id.tv_success_clean);
    tvBooster = findViewById(R.id.tv_clean_ram_action);
    tvAntivirut = findViewById(R.id.tv_antivirus_action);
    tvBattery = findViewById(R.id.tv_battery_action);
    tvCpu = findViewById(R.id.tv_cpu_action);
    tvJunkClean = findViewById(R.id.tv_junk_action);
    tvAppLock = findViewById(R.id.tv_app_lock_action);
    // The success panel shows first, and the top panel stays hidden until the Lottie animation
    // ends.
    rlSuccess.setVisibility(View.VISIBLE);
    rlTop.setVisibility(View.GONE);
    getSupportActionBar().hide();
    // With the rate flag set, the rate row stays and no ad loads only when the time in ms leaves
    // remainder 1 when divided by 3: 1000 gives 1 and keeps the row, while 1001 gives 2 and loads
    // the ad. Without the flag the ad always loads and the row is hidden.
    if(SharedPref.getKeyBoolean(SafeResultActivity.this,"is_need_rate")){
      if(System.currentTimeMillis()  % 3  != 1)  {
        new UnifiedNativeUtils().refreshAd(SafeResultActivity.this, 2);
        llRate.setVisibility(View.GONE);
      }
    } else {
      new UnifiedNativeUtils().refreshAd(SafeResultActivity.this, 2);
      llRate.setVisibility(View.GONE);
    }
    safeCenterAnimation();
    Intent intent = getIntent();
    // Extras are tested in this order and the first one present wins; only presence counts, not
    // the string value. With none of them, the antivirus row is hidden and the bar title stays the
    // empty text set by initLayout.
    if (intent.getStringExtra("memory_junk") != null) {
      llJunkClean.setVisibility(View.GONE);
      setTextVIew(getResources().getString(R.string.junk_clear));
      mSafeTitle.setText(getResources().getString(R.string.junk_finish_cleaned));
      // The stored size is shown once and then removed, so a later visit without a new cleanup
      // does not reuse it.
      String totalText = SharedPref.getKey(getApplicationContext(), "sizeFile");
      tvSuccessClean.setText(totalText + " " + getResources().getString(R.string.size_file_junk));
      SharedPref.remove(getApplicationContext(), "sizeFile");
    } else if (intent.getStringExtra("memory_booster") != null) {
      llMemoryBooster.setVisibility(View.GONE);
      setTextVIew(getResources().getString(R.string.memory_speed_up));
      mSafeTitle.setText(getResources().getString(R.string.memory_junked));
      tvSuccessClean.setText(getResources().getString(R.string.success_memory_booster));
    }  else if (intent.getStringExtra("battery_saver") != null) {
      llBatterySaver.setVisibility(View.GONE);
      setTextVIew(getResources().getString(R.string.saving_battery));
      mSafeTitle.setText(getResources().getString(R.string.battery_success));
      tvSuccessClean.setText(getResources().getString(R.string.success_battery_saver));
    }  else if (intent.getStringExtra("cpu_cooler") != null) {
      llCpuCooler.setVisibility(View.GONE);
      setTextVIew(getResources().getString(R.string.cpu_cooler));
      mSafeTitle.setText(getResources().getString(R.string.success_cpu_cooler));
      tvSuccessClean.setText(getResources().getString(R.string.success_cpu_cooler));
    }  else {
      llAntivirus.setVisibility(View.GONE);
    }

    tvAppLock.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View view) {
        // From API 23 on without overlay permission, this always opens setup. Otherwise it opens
        // setup when getPatternPass() returns an empty string, and the lock home if not.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(SafeResultActivity.this)) {
          Intent intentconfig = new Intent(SafeResultActivity.this, AppLockConfigActivity.class);
          startActivity(intentconfig);
        } else {
          if (AppLockUtil.getInstance(getApplicationContext()).getPatternPass().equals("")) {
            Intent intentconfig = new Intent(SafeResultActivity.this, AppLockConfigActivity.class);
            startActivity(intentconfig);
          } else {
            Intent intentconfig = new Intent(SafeResultActivity.this, LockHomeActivity.class);
            startActivity(intentconfig);
          }
        }
      }
    });
    // Tries the store app's market link, then the web page; if neither can open, nothing is shown.
    tvRate.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View view) {
        try {
          startActivity(
              new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
        } catch (ActivityNotFoundException anfe) {
          try {
            startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
          } catch (ActivityNotFoundException ex) {
          }
        }
        // The flag is cleared whether or not a page opened, so later visits take the ad path and
        // hide the rate row.
        SharedPref.putKeyBoolean(SafeResultActivity.this, "is_need_rate", false);
      }
    });
    tvJunkClean.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View view) {
        // Below API 23 this click does nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
          Intent intentconfig = new Intent(SafeResultActivity.this, JunkCleanActivity.class);
          startActivity(intentconfig);
        }
      }
    });

    tvBooster.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View view) {
        Intent intentconfig = new Intent(SafeResultActivity.this, ManageMemoryActivity.class);
        // setFlags replaces any flags on the intent. This screen then finishes, so it is no longer
        // on the back stack behind the memory screen.
        intentconfig.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intentconfig);
        SafeResultActivity.this.finish();
      }
    });

    // The antivirus, battery and CPU buttons below follow the same start-then-finish pattern.
    tvAntivirut.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View view) {
        Intent intentconfig = new Intent(SafeResultActivity.this, KillVirusActivity.class);
        intentconfig.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intentconfig);
        SafeResultActivity.this.finish();
      }
    });

    tvBattery.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View view) {
        Intent intentconfig = new Intent(SafeResultActivity.this, SavingBatteryActivity.class);
        intentconfig.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intentconfig);
        SafeResultActivity.this.finish();
      }
    });

    tvCpu.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View view) {
        Intent intentconfig = new Intent(SafeResultActivity.this, CpuCoolerActivity.class);
        intentconfig.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intentconfig);
        SafeResultActivity.this.finish();
      }
    });
  }

  /**
   * Loads finish.json from the app's assets at half size. When it ends, the success panel goes
   * GONE and the top panel is animated in.
   */
  private void safeCenterAnimation() {
    lottieAnimationView.setAnimation("finish.json");
    lottieAnimationView.setScaleX(0.5f);
    lottieAnimationView.setScaleY(0.5f);
    lottieAnimationView.addAnimatorListener(new AnimatorListenerAdapter() {
      @Override public void onAnimationEnd(Animator animation) {
        rlSuccess.setVisibility(View.GONE);
        rlTop.setVisibility(View.VISIBLE);
        startAnimation(rlTop);
        super.onAnimationEnd(animation);
      }
    });
    lottieAnimationView.playAnimation();
  }

  class Listener extends AnimatorListenerAdapter {
    @Override public void onAnimationEnd(Animator animation) {
      startTranslateSafeImgAnim();
    }
  }

  private void startTranslateSafeImgAnim() {
    ValueAnimator fadeAnim = ObjectAnimator.ofFloat(mSafeImg, "alpha", 1f, 0f);
    fadeAnim.setDuration(600);
    fadeAnim.addListener(new AnimatorListenerAdapter() {
      @Override public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
      }
    });
    fadeAnim.start();
  }

  /**
   * The view is made visible before the animation, which starts after a 60 ms offset.
   */
  private void startAnimation(View view) {
    view.setVisibility(View.VISIBLE);
    AnimationSet animationSet = getAnimation();
    animationSet.setStartOffset(60);
    view.startAnimation(animationSet);
  }

  /**
   * Builds a fresh set on each call: a 300 ms slide up from one parent height below to its place,
   * run together with a 300 ms fade from 0 to 1. Fill-after keeps the view at the end state
   * instead of snapping back.
   */
  private AnimationSet getAnimation() {
    AnimationSet animationSet = new AnimationSet(getApplicationContext(), null);
    Animation translateAnimation =
        new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
            Animation.RELATIVE_TO_PARENT, 1.0f, Animation.RELATIVE_TO_PARENT, 0);
    translateAnimation.setDuration(300);
    Animation alphaAnimation = new AlphaAnimation(0, 1);
    alphaAnimation.setDuration(300);
    animationSet.addAnimation(translateAnimation);
    animationSet.addAnimation(alphaAnimation);
    animationSet.setFillAfter(true);
    return animationSet;
  }

  /**
   * super.onBackPressed already finishes this activity. MainActivity is then started with
   * FLAG_ACTIVITY_CLEAR_TOP, so activities above an existing instance in the task are removed.
   */
  @Override public void onBackPressed() {
    super.onBackPressed();
    Intent intent = new Intent(SafeResultActivity.this, MainActivity.class);
    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    startActivity(intent);
    finish();
  }

  /**
   * The bar's back button does the same as Back: it goes to MainActivity and finishes this screen.
   */
  @Override protected void onNoDoubleClick(View v) {
    if (v.getId() == R.id.top_left_id) {
      Intent intent = new Intent(SafeResultActivity.this, MainActivity.class);
      intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
      startActivity(intent);
      this.finish();
    }
  }
}
