/*
 * Runs the full-screen memory cleaning animation. setLayout inflates the layout into a host
 * ViewGroup and starts a looping rocket, flame, star and meteor scene. cancelAnim(MemoryBean, int)
 * flies each cleaned app's icon from a side column into the rocket and updates the progress text.
 * finish() launches the rocket off screen and then opens SafeResultActivity. The int stage records
 * progress (1 after setLayout, 2 after Onstart, 3 once finish begins, 4 once cancelled), and
 * Onstart, finish and cancel check it so each step acts once. The OnListener set through
 * setListener gets onProgress at stage 2 and onFinish from cancelAnim().
 */
package com.rendatra.cleaner.widget;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rendatra.cleaner.R;
import com.rendatra.cleaner.db.MemoryHelper;
import com.rendatra.cleaner.module.memory.model.MemoryBean;
import com.rendatra.cleaner.ui.SafeResultActivity;
import com.rendatra.cleaner.utils.MemoryUtils;
import com.rendatra.cleaner.utils.SetupDimention;
import com.rendatra.cleaner.utils.SharedPref;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Random;

/**
 * 动画
 */
public class CleanAnimPresent extends InitAnimation {
    /**
     * Holds every per-icon AnimatorSet that initAnim starts, so cancel() can stop icons that are
     * still in flight.
     */
    private ArrayList<AnimatorSet> setArrayList = new ArrayList<>();
    private ViewGroup viewGroup;
    private FrameLayout flLeftApp, flRightApp;
    private View view, starBg;
    private LinearLayout llyRocket, llMemorySize;
    private ImageView ivRocketFlame, ivRocket, ivLeftBigMeteor, ivLeftSmallMeteor, ivMiddleMeteor, ivRightSmallMeteor, ivRightBigMeteor;
    private TextView tvSpeeding, tvAppName;
    private RelativeLayout rlContainer;
    public OnListener mListener;
    private boolean ischeck = false;
    private String[] apps;
    /**
     * Progress stage: 0 before setLayout, then 1 laid out, 2 running, 3 finishing, 4 cancelled.
     */
    private int stage = 0;
    /**
     * Stage seen on entry to cancelAnim(), so onFinish is skipped when cancelling during the
     * stage-3 launch.
     */
    private int stageAtCancel = 0;
    private boolean checked = false;

    /**
     * animatorSet1 loops the idle scene and animatorSet2 plays the launch in scanFinish.
     */
    private AnimatorSet animatorSet1, animatorSet2;
    /**
     * Shared fallback drawable for cleaned apps whose MemoryBean has no icon; when both are null,
     * cancelAnim skips that app.
     */
    public static Drawable icon;
    private MemoryHelper memoryHelper;

    public CleanAnimPresent(Context context, long number, int numberPercent) {
        super(context, number, numberPercent);
    }

    @Override
    public void Onstart() {
        // Only moves stage 1 to 2, so repeated pauses of animatorSet1 report onProgress once.
        if (getStage() == 1) {
            setStage(2);
            if (mListener != null) {
                mListener.onProgress();
            }
        }

    }

    @Override
    public void setLayout(ViewGroup viewGroup) {
        this.viewGroup = viewGroup;
        setStage(1);
        view = View.inflate(context, R.layout.activity_cleaning_memory, null);
        starBg = view.findViewById(R.id.star_bg);
        flLeftApp = view.findViewById(R.id.fl_left_app);
        flRightApp = view.findViewById(R.id.fl_right_app);
        ivRightSmallMeteor = view.findViewById(R.id.iv_right_small_meteor);
        ivLeftBigMeteor = view.findViewById(R.id.iv_left_big_meteor);
        ivLeftSmallMeteor = view.findViewById(R.id.iv_left_small_meteor);
        ivMiddleMeteor = view.findViewById(R.id.iv_middle_meteor);
        ivRightBigMeteor = view.findViewById(R.id.iv_right_big_meteor);
        ivRocket = view.findViewById(R.id.ivRocket);
        ivRocketFlame = view.findViewById(R.id.iv_rocket_flame);
        llyRocket = view.findViewById(R.id.lly_rocket);
        tvSpeeding = view.findViewById(R.id.tv_speeding);
        tvAppName = view.findViewById(R.id.tv_app_name);
        llMemorySize = view.findViewById(R.id.ll_memory_size);
        rlContainer = view.findViewById(R.id.rl_container);
        // Fresh sets for each layout; startAnimation and scanFinish add their animators to these.
        animatorSet1 = new AnimatorSet();
        animatorSet2 = new AnimatorSet();
        ischeck = false;
        viewGroup.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        init();


    }

    private void init() {

        // If checkVersionApi is true, apps holds one string formatted from memory_clean_num_up
        // with number, plus a blank entry; otherwise setUpDifferentSize builds it from number.
        if (new MemoryUtils().checkVersionApi()) {
            apps = new String[2];
            apps[0] = context.getResources().getString(R.string.memory_clean_num_up, String.valueOf(number));
            apps[1] = " ";
        } else {
            apps = new MemoryUtils().setUpDifferentSize(number);
        }
        tvSpeeding.setVisibility(View.VISIBLE);
        llMemorySize.setVisibility(View.VISIBLE);
        startAnimation();
    }

    public int getStage() {
        return stage;
    }

    public void setStage(int stage) {
        this.stage = stage;
    }

    /**
     * 开始动画
     */
    public void startAnimation() {
        setViewVisiable();
        ivRocket.setVisibility(View.VISIBLE);
        // The rocket bobs down 75dp and back, 750ms each way, forever.
        ObjectAnimator rocketAnimator = ObjectAnimator.ofFloat(llyRocket, "translationY",
                0, SetupDimention.convertDpToPixelf(75));
        rocketAnimator.setRepeatCount(ValueAnimator.INFINITE);
        rocketAnimator.setDuration(750);
        rocketAnimator.setInterpolator(new DecelerateInterpolator());
        rocketAnimator.setRepeatMode(ValueAnimator.REVERSE);

        ObjectAnimator starBgAnimator = ObjectAnimator.ofFloat(starBg, "alpha", 0, 1);
        starBgAnimator.setRepeatCount(ValueAnimator.INFINITE);
        starBgAnimator.setDuration(600);
        starBgAnimator.setInterpolator(new LinearInterpolator());
        starBgAnimator.setRepeatMode(ValueAnimator.REVERSE);

        // The pivot keeps the flame's top edge fixed while it shrinks to a quarter of its height
        // and back every 100ms.
        ivRocketFlame.setPivotY(0);
        ObjectAnimator rocketFlameAnimtor = ObjectAnimator.ofFloat(ivRocketFlame, "scaleY", 1f, 0.25f);
        rocketFlameAnimtor.setRepeatCount(ValueAnimator.INFINITE);
        rocketFlameAnimtor.setDuration(100);
        rocketFlameAnimtor.setRepeatMode(ValueAnimator.REVERSE);

        // Meteors fall from 233dp or 96dp above their layout position to 500dp below, then restart
        // from the top because no repeat mode is set. The different durations (1000 to 2300ms) and
        // the start delays below keep them out of step.
        ObjectAnimator leftBigAnimator = ObjectAnimator.ofFloat(ivLeftBigMeteor, "translationY", -SetupDimention.convertDpToPixelf(233), SetupDimention.convertDpToPixelf(500));
        leftBigAnimator.setRepeatCount(ValueAnimator.INFINITE);
        leftBigAnimator.setDuration(1000);

        ObjectAnimator leftSmallAnimator = ObjectAnimator.ofFloat(ivLeftSmallMeteor, "translationY", -SetupDimention.convertDpToPixelf(96),
                SetupDimention.convertDpToPixelf(500));
        leftSmallAnimator.setRepeatCount(ValueAnimator.INFINITE);
        leftSmallAnimator.setDuration(2300);

        ObjectAnimator middleAnimator = ObjectAnimator.ofFloat(ivMiddleMeteor, "translationY", -SetupDimention.convertDpToPixelf(233),
                SetupDimention.convertDpToPixelf(500));
        middleAnimator.setRepeatCount(ValueAnimator.INFINITE);
        middleAnimator.setDuration(1000);

        ObjectAnimator rightSmallAnimator = ObjectAnimator.ofFloat(ivRightSmallMeteor, "translationY", -SetupDimention.convertDpToPixelf(96),
                SetupDimention.convertDpToPixelf(500));
        rightSmallAnimator.setRepeatCount(ValueAnimator.INFINITE);
        rightSmallAnimator.setDuration(2000);

        ObjectAnimator rightBigAnimator = ObjectAnimator.ofFloat(ivRightBigMeteor, "translationY", -SetupDimention.convertDpToPixelf(233),
                SetupDimention.convertDpToPixelf(500));
        rightBigAnimator.setRepeatCount(ValueAnimator.INFINITE);
        rightBigAnimator.setDuration(1200);

        middleAnimator.setStartDelay(100);
        rightSmallAnimator.setStartDelay(120);

        if (animatorSet1 == null) {
            animatorSet1 = new AnimatorSet();
        }

        // All eight loops run together and never end on their own; only cancel or cancelAnim stops
        // them.
        animatorSet1.play(rocketAnimator).with(leftBigAnimator).with(middleAnimator).with(rocketFlameAnimtor).with(leftSmallAnimator).with(starBgAnimator)
                .with(rightSmallAnimator).with(rightBigAnimator);
        animatorSet1.start();
        // Pausing animatorSet1 calls Onstart, which advances stage 1 to 2.
        animatorSet1.addPauseListener(new Animator.AnimatorPauseListener() {
            @Override
            public void onAnimationPause(Animator animator) {
                Onstart();
            }

            @Override
            public void onAnimationResume(Animator animator) {

            }
        });
    }

    @Override
    public void setListener(OnListener listener) {
        this.mListener = listener;
    }

    /**
     * 动画
     */
    @Override
    public void cancelAnim(MemoryBean memoryBean, int state) {
        // state arrives zero-based. Adding 1 gives the count shown, capped at numberPercent.
        // Example with numberPercent 8: state 0 gives 1 (odd, left column), state 1 gives 2 (right
        // column), state 9 gives 8.
        state = state + 1;
        if (state > numberPercent)
            state = numberPercent;

        boolean left = state % 2 == 1;//true left
        FrameLayout frameLayout = new FrameLayout(context);
        FrameLayout.LayoutParams layoutParams1 = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        ImageView ivBg = new ImageView(context);
        FrameLayout.LayoutParams layoutbg = new FrameLayout.LayoutParams((int) SetupDimention.convertDpToPixelf(67), (int) SetupDimention.convertDpToPixelf(67));
        layoutbg.gravity = Gravity.CENTER;
        ivBg.setImageResource(R.drawable.ic_clean_app_bg);
        ivBg.setLayoutParams(layoutbg);
        CircleImageView imageView = new CircleImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Falls back to the static icon. With neither icon, the method returns before adding a
        // view or updating the text, so that app shows no progress.
        if (memoryBean.icon != null) {
            imageView.setImageDrawable(memoryBean.icon);
        } else {
            if (icon != null) {
                imageView.setImageDrawable(icon);
            } else {
                return;
            }
        }
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams((int) SetupDimention.convertDpToPixelf(50), (int) SetupDimention.convertDpToPixelf(50));
        layoutParams.gravity = Gravity.CENTER;
        imageView.setLayoutParams(layoutParams);

        frameLayout.addView(ivBg);
        frameLayout.addView(imageView);

        // Random top margin in [20dp, 150dp): nextInt over 130dp, plus 20dp.
        layoutParams1.topMargin = new Random().nextInt((int) SetupDimention.convertDpToPixelf(130)) + (int) SetupDimention.convertDpToPixelf(20);

        // The icon starts pushed 30dp toward the screen edge: negative on the left, positive on
        // the right.
        int x = (int) SetupDimention.convertDpToPixelf(30);
        if (left) {
            layoutParams1.gravity = Gravity.LEFT;
            flLeftApp.addView(frameLayout, layoutParams1);
            frameLayout.setTranslationX(-x);
            initAnim(flLeftApp, frameLayout, true);
        } else {
            layoutParams1.gravity = Gravity.RIGHT;
            flRightApp.addView(frameLayout, layoutParams1);
            frameLayout.setTranslationX(x);
            initAnim(flRightApp, frameLayout, false);
        }
        // Shows state out of numberPercent, for example 3 of 8, next to the app's name.
        tvSpeeding.setText(context.getString(R.string.clean_app_percent, state, numberPercent));
        tvAppName.setText(memoryBean.name);

    }

    /**
     * Flies one icon container toward the rocket over 500ms after a 200ms delay. It shrinks the
     * container to 30% by 35%, fades its alpha from 1 through 0.95 to 0.1, and then removes it
     * from viewGroup1.
     */
    private void initAnim(final ViewGroup viewGroup1, final View view, boolean left) {
        int xPosition;
        // Left: (parentWidth - viewWidth - viewLeft) / 2, so 400, 100 and 0 px give 150. Right:
        // half the parent width leftward, so 400 gives -200.
        if (left)
            xPosition = (viewGroup1.getWidth() - view.getWidth() - view.getLeft()) / 2;
        else
            xPosition = -viewGroup1.getWidth() / 2;


        ObjectAnimator translationXAnimator = ObjectAnimator.ofFloat(view, "translationX", view.getTranslationX(), xPosition);
        // This Y offset lines the icon's top up with the rocket's top.
        ObjectAnimator translationYAnimator = ObjectAnimator.ofFloat(view, "translationY", 0, llyRocket.getTop() - view.getTop());
        ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(view, "scaleX", 1, 0.3f);
        ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(view, "scaleY", 1, 0.35f);
        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(view, "alpha", 1, 0.95f, 0.1f);

        AnimatorSet animatorSet = new AnimatorSet();
        setArrayList.add(animatorSet);
        animatorSet.play(translationXAnimator).with(translationYAnimator).with(scaleXAnimator).with(scaleYAnimator).with(alphaAnimator);
        animatorSet.setDuration(500);
        animatorSet.setStartDelay(200);
        animatorSet.start();
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // An AnimatorSet also calls onAnimationEnd after cancel, so icons stopped by
                // cancel() are removed too.
                viewGroup1.removeView(view);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    @Override
    public void isCheck(boolean isCheck) {
        this.checked = isCheck;
    }

    public boolean isChecked() {
        return this.checked;
    }

    @Override
    public void cancelAnim() {
        // The stage seen before forcing 4 decides whether onFinish is reported.
        stageAtCancel = stage;
        setStage(4);

        // Stops both main sets but not the icon sets in setArrayList, which play out and remove
        // themselves.
        if (animatorSet1 != null)
            animatorSet1.cancel();

        if (animatorSet2 != null)
            animatorSet2.cancel();

        // onFinish is skipped if cancellation comes during stage 3, when scanFinish is already
        // heading to SafeResultActivity.
        if (stageAtCancel != 3 && mListener != null) {
            mListener.onFinish();
        }
        // The progress text jumps to full, numberPercent of numberPercent.
        tvSpeeding.setText(context.getString(R.string.clean_app_percent, numberPercent, numberPercent));
    }

    @Override
    public void finish() {
        // Acts only at stage 2, so calling finish before Onstart, or a second time, does nothing.
        // scanFinish runs whether or not animatorSet1 has started.
        if (getStage() == 2) {
            setStage(3);
            if (animatorSet1 != null && animatorSet1.isStarted()) {
                scanFinish();
            } else {
                scanFinish();
            }
            tvSpeeding.setText(context.getString(R.string.clean_app_percent, numberPercent, numberPercent));
        }
    }

    /**
     * 动画 结束
     */
    private void scanFinish() {
        setViewGone();
        // The rocket climbs from its current bob offset to 300dp above its layout position over 1s
        // and fades out between 300ms and 800ms.
        Animator trlationAnimation = ObjectAnimator.ofFloat(llyRocket, "translationY", llyRocket.getTranslationY(), SetupDimention.convertDpToPixelf(-300));
        trlationAnimation.setDuration(1000);
        Animator alphaAnimator = ObjectAnimator.ofFloat(llyRocket, "alpha", 1, 0);
        alphaAnimator.setInterpolator(new AccelerateInterpolator());
        alphaAnimator.setDuration(500);
        alphaAnimator.setStartDelay(300);

        if (animatorSet2 == null) {
            animatorSet2 = new AnimatorSet();
        }

        animatorSet2.play(trlationAnimation).with(alphaAnimator);
        // The listener sits on the translation, the longer of the two animators, so it fires once
        // the launch is over.
        trlationAnimation.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                ivRocket.setVisibility(View.GONE);
                Intent intent = new Intent(context, SafeResultActivity.class);
                memoryHelper = new MemoryHelper(context);
                try {
                    // isCreateDatabase may throw IOException; the error is printed and the
                    // background-app query still runs.
                    memoryHelper.isCreateDatabase();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // When no apps are recorded as running in the background, the current time in
                // milliseconds is saved under "time_line".
                if (memoryHelper.getAllAppRunBackground(context).size() == 0) {
                    SharedPref.putKey(context, "time_line", String.valueOf(System.currentTimeMillis()));
                }
                intent.putExtra("memory_booster", "memory_booter");
                context.startActivity(intent);
                ((Activity) context).finish();
                // cancel() sets stage 4 and stops every set, including icon sets still in
                // setArrayList.
                cancel();
                isChecked();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animatorSet2.start();
    }

    @Override
    public void cancel() {
        // Repeat calls do nothing: after the first call stage is 4.
        if (getStage() != 4) {
            setStage(4);
            if (animatorSet1 != null)
                animatorSet1.cancel();

            if (animatorSet2 != null)
                animatorSet2.cancel();

            for (AnimatorSet animatorSet : setArrayList) {
                if (animatorSet != null) {
                    animatorSet.cancel();
                }
            }
        }
    }

    /**
     * Shows the five meteor views for the idle loop; setViewGone hides them before the launch.
     */
    private void setViewVisiable() {
        ivLeftBigMeteor.setVisibility(View.VISIBLE);
        ivRightSmallMeteor.setVisibility(View.VISIBLE);
        ivMiddleMeteor.setVisibility(View.VISIBLE);
        ivRightBigMeteor.setVisibility(View.VISIBLE);
        ivLeftSmallMeteor.setVisibility(View.VISIBLE);
    }

    private void setViewGone() {
        ivLeftBigMeteor.setVisibility(View.GONE);
        ivRightSmallMeteor.setVisibility(View.GONE);
        ivMiddleMeteor.setVisibility(View.GONE);
        ivRightBigMeteor.setVisibility(View.GONE);
        ivLeftSmallMeteor.setVisibility(View.GONE);
    }
}
