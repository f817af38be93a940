/*
 * Sends the user to Android's permission settings and draws an animated guide overlay on top of
 * them. showWindowManager first calls requestPermission. If overlay permission is missing, that
 * call opens the overlay settings and showWindowManager returns without drawing. Otherwise it
 * opens usage-access settings, and the popup is added as a system overlay window at the bottom of
 * the screen. After 500 ms startAnimWindow loops a hand sliding onto a check toggle.
 * windowManager, popupView and valueAnimator are shared between showing, animating and removing.
 * removeAnimation or the close icon must only run after the view was added.
 */
package com.rendatra.cleaner.utils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.rendatra.cleaner.R;

public class DialogGuidePermission {

    /**
     * Must be an Activity, because requestPermission casts it to start settings screens for a
     * result.
     */
    private Context context;
    private TextView tvDeccription;
    private View popupView;
    private WindowManager windowManager;
    public static final int ACTION_MANAGE_USAGE_ACCESS_PERMISSION_REQUEST_CODE = 103;
    public static final int ACTION_MANAGE_OVERLAY_PERMISSION_REQUEST_CODE = 102;
    private ImageView ivViewCheck;
    private ImageView ivViewCheckRound;
    private ImageView ivHand;
    private ImageView ivClose;
    private ValueAnimator valueAnimator;

    public DialogGuidePermission(Context context) {
        this.context = context;
    }

    public void showWindowManager() {
        if (requestPermission()){
            return;
        }

        WindowManager.LayoutParams layoutParams;
        int layoutFlag;

        // TYPE_APPLICATION_OVERLAY is the overlay window type accepted from Android 8 onward.
        // Older versions use TYPE_PHONE.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            layoutFlag = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            layoutFlag = WindowManager.LayoutParams.TYPE_PHONE;
        }
        // NOT_FOCUSABLE leaves key input and focus with the settings screen underneath. NO_LIMITS
        // lets the window extend past the screen bounds.
        layoutParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                layoutFlag,
                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS |
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT);

        layoutParams.gravity = Gravity.BOTTOM;

        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent, because the WindowManager window becomes its root.
        popupView = inflater.inflate(R.layout.permission_guide_layout, null);
        windowManager.addView(popupView, layoutParams);

        tvDeccription = popupView.findViewById(R.id.tv_desc);
        ivViewCheck = popupView.findViewById(R.id.view_check);
        ivViewCheckRound = popupView.findViewById(R.id.view_check_round);
        ivHand = popupView.findViewById(R.id.iv_hand);
        ivClose = popupView.findViewById(R.id.iv_close);
        tvDeccription.setText(context.getResources().getString(R.string.permission_desc_splash));

        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The animator is cancelled before removal so update callbacks stop touching views
                // of a detached window.
                if (valueAnimator != null) valueAnimator.cancel();
                windowManager.removeView(popupView);
            }
        });

        // The 500 ms delay gives the popup time to be laid out, because startAnimWindow reads view
        // widths and left positions that are zero before layout.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                startAnimWindow();
            }
        },  500);
    }

    /**
     * Returns true only on Android 6 and later when overlay permission is missing, after opening
     * the overlay settings. Below Android 6 it opens nothing and returns false.
     */
    public boolean requestPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.canDrawOverlays(context)) {
                Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + context.getPackageName()));
                ((Activity) context).startActivityForResult(intent, ACTION_MANAGE_OVERLAY_PERMISSION_REQUEST_CODE);
                return true;
            } else {
                // With overlay permission granted, the usage-access screen is opened and false is
                // returned, so the caller draws the guide over that screen.
                Intent intent = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
                ((Activity) context).startActivityForResult(intent, ACTION_MANAGE_USAGE_ACCESS_PERMISSION_REQUEST_CODE);
            }
        }
        return false;
    }

    private void startAnimWindow() {
        // distance runs from the hand centre to the round check centre. Example: round left
        // 200, width 40 gives 220; hand left 100, width 60 gives 130; distance is 90. The animator runs
        // 0→90→180 in 1000 ms.
        float end = ivViewCheckRound.getWidth()/2f +  ivViewCheckRound.getLeft();
        float start = ivHand.getWidth()/2f + ivHand.getLeft();
        float distance = (end - start);
        // Three keyframes give the two halves of each cycle: 0 to distance, then distance to twice
        // distance. RESTART snaps back to 0 on every repeat.
        valueAnimator = ValueAnimator.ofFloat(0, distance, distance*2);
        valueAnimator.setDuration(1000);
        valueAnimator.setRepeatCount(ValueAnimator.INFINITE);
        valueAnimator.setRepeatMode(ValueAnimator.RESTART);
        valueAnimator.addUpdateListener(new UpdateAnimation(distance));
        valueAnimator.addListener(new AddListener());
        valueAnimator.start();
    }

    /**
     * onAnimationStart fires once when the loop starts, not on each repeat. The per-cycle reset is
     * handled in UpdateAnimation.
     */
    public class AddListener extends AnimatorListenerAdapter {

        @Override
        public void onAnimationStart(Animator animation) {
            ivViewCheck.setImageResource(R.drawable.icon_check_background);
            ivViewCheckRound.setVisibility(View.VISIBLE);
        }
    }

    public class UpdateAnimation implements ValueAnimator.AnimatorUpdateListener {
        /**
         * Holds the hand-to-check distance, not a view width.
         */
        private float width;
        public UpdateAnimation(float width) {
            this.width = width;

        }

        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            // Reads the outer valueAnimator field rather than the animation parameter. Both refer
            // to the same animator that startAnimWindow created.
            float value = (float) valueAnimator.getAnimatedValue();
            // With distance 90: from 0 to 90 the hand and round check slide; up to 162 the check shows
            // on; from 162 to 180 it shows off and both views reset.
            if (value <= width) {
                ivViewCheck.setImageResource(R.drawable.icon_check_background);
                ivViewCheckRound.setVisibility(View.VISIBLE);
                // The round check starts width to the left and slides to its place while the hand
                // slides right by value. At value 45 with width 90, the round check sits at -45
                // and the hand at +45.
                ivViewCheckRound.setTranslationX(-1 * (width - value));
                ivHand.setTranslationX(+1 * (value));
            } else if (value <= width * 1.8f) {
                ivViewCheck.setImageResource(R.drawable.icon_check_on);
                ivViewCheckRound.setVisibility(View.INVISIBLE);
            } else {
                ivViewCheck.setImageResource(R.drawable.icon_check_off);
                ivViewCheckRound.setVisibility(View.INVISIBLE);
                ivHand.setTranslationX(0f);
                ivViewCheckRound.setTranslationX(0f);
            }
        }
    }

    /**
     * Cancels the loop, then detaches the popup. windowManager and popupView are null until
     * showWindowManager has added the view.
     */
    public void removeAnimation(){
        if (valueAnimator != null) valueAnimator.cancel();
        windowManager.removeView(popupView);
    }
}
