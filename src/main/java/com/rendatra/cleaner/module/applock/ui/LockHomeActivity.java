/*
 * Guards the app-lock settings screen with the same checks the lock screen uses: stored pattern,
 * fingerprint, or security answer. Each success starts AppLockActivity and finishes this screen.
 * The screen runs inside BaseLinearLayoutActivity's title-bar shell, where the top-left control
 * closes it without unlocking. numberWrong again decides when a tap on the status text opens the
 * question dialog. Fingerprint listening follows onResume and onPause.
 */
package com.rendatra.cleaner.module.applock.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Bundle;
import android.view.View;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.andrognito.patternlockview.PatternLockView;
import com.andrognito.patternlockview.listener.PatternLockViewListener;
import com.andrognito.patternlockview.utils.PatternLockUtils;
import com.rendatra.cleaner.R;
import com.rendatra.cleaner.module.applock.util.AppLockUtil;
import com.rendatra.cleaner.service.AppLockService;
import com.rendatra.cleaner.ui.BaseLinearLayoutActivity;
import com.multidots.fingerprintauth.FingerPrintAuthCallback;
import com.multidots.fingerprintauth.FingerPrintAuthHelper;

import java.util.List;

public class LockHomeActivity extends BaseLinearLayoutActivity implements FingerPrintAuthCallback {

    FingerPrintAuthHelper mFingerPrintAuthHelper;
    PatternLockView mPatternLockView;
    /**
     * Wrong patterns since the last reset, from 0 to 3; the dialog is offered only at 0.
     */
    int numberWrong = 0;
    ImageView ivApp;
    ImageView ivFingerprint;
    TextView tvStatus;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout, background, back icon and title are set through the base class setters, and
        // then the support action bar is hidden.
        setLayoutView(R.layout.activity_lock_home);
        setBackgroundResourceView(R.drawable.clean_shape_bg_1);
        setImageResourceView(R.drawable.title_back_selector);
        setTextVIew(getResources().getString(R.string.app_lock));
        getSupportActionBar().hide();
        mPatternLockView = (PatternLockView) findViewById(R.id.pattern_lock_view);
        mPatternLockView.addPatternLockListener(mPatternLockViewListener);


        tvStatus = (TextView) findViewById(R.id.tv_status);
        tvStatus.setText(getResources().getString(R.string.draw_pattern));

        tvStatus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap during a run of one to three misses does nothing.
                if (numberWrong == 0) {
                    AlertDialog.Builder alert = new AlertDialog.Builder(LockHomeActivity.this);
                    final EditText edittext = new EditText(LockHomeActivity.this);
                    alert.setMessage(getResources().getString(R.string.sercurity_question));
                    alert.setView(edittext);

                    alert.setPositiveButton(getResources().getString(R.string.sm_ok), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            String input = edittext.getText().toString();
                            String answer = AppLockUtil.getInstance(LockHomeActivity.this).getSecurityAnswer();
                            // An unset security answer must not unlock with empty input
                            if (answer != null && answer.length() > 0 && input.equals(answer)) {
                                // Besides opening settings, this path also sets
                                // AppLockService.isOpen, which the pattern and fingerprint paths
                                // here do not.
                                AppLockService.isOpen = true;
                                Intent in = new Intent(LockHomeActivity.this, AppLockActivity.class);
                                startActivity(in);
                                // Finishing after the start keeps the lock out of the back stack,
                                // so back from settings does not return here.
                                finish();
                            } else {
                                // The dialog closes on any button, so a retry needs another tap on
                                // the status text.
                                edittext.setText("");
                                edittext.setAnimation(vibrateError());
                                Toast.makeText(LockHomeActivity.this,"Wrong Answer",Toast.LENGTH_LONG).show();
                            }
                        }
                    });

                    alert.setNegativeButton(getResources().getString(R.string.sm_btn_cancel),
                            new DialogInterface.OnClickListener() {
                                public void onClick(
                                        DialogInterface dialog,
                                        int whichButton) {
                                    dialog.dismiss();
                                    return;
                                }
                            });
                    alert.show();
                }
            }
        });

        ivApp = (ImageView) findViewById(R.id.iv_app);
        ivFingerprint = (ImageView) findViewById(R.id.iv_fingerprint);

        // Callbacks arrive on this activity, as on the guarded-app lock.
        mFingerPrintAuthHelper = FingerPrintAuthHelper.getHelper(this, this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Read on each resume; when fingerprint is disabled only the icon is hidden.
        if (AppLockUtil.getInstance(LockHomeActivity.this).isEnableFingerprint()) {
            mFingerPrintAuthHelper.startAuth();
        } else {
            ivFingerprint.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (AppLockUtil.getInstance(LockHomeActivity.this).isEnableFingerprint()) {
            // Stops listening under the same check that started it.
            mFingerPrintAuthHelper.stopAuth();
        } else {
            ivFingerprint.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onNoDoubleClick(View view) {
        // The title-bar back control leaves without unlocking.
        if (view.getId()==R.id.top_left_id){
            finish();
        }
    }

    public TranslateAnimation vibrateError() {
        // 10 px shift over 600 ms with three cycles, about 200 ms per swing, ending where it
        // began.
        TranslateAnimation shake = new TranslateAnimation(0, 10, 0, 0);
        shake.setDuration(600);
        shake.setInterpolator(new CycleInterpolator(3));
        return shake;
    }

    private PatternLockViewListener mPatternLockViewListener = new PatternLockViewListener() {
        @Override
        public void onStarted() {

        }

        @Override
        public void onProgress(List<PatternLockView.Dot> progressPattern) {

        }

        @Override
        public void onComplete(List<PatternLockView.Dot> completePattern) {
            // Compared in the same string form as the stored pattern.
            String myPattern = PatternLockUtils.patternToString(mPatternLockView, completePattern);
            if (AppLockUtil.getInstance(LockHomeActivity.this).getPatternPass().equals(myPattern)) {
                tvStatus.setText(getResources().getString(R.string.correct_pattern));
                mPatternLockView.clearPattern();
                // A match opens settings and drops the lock screen from the stack.
                final Intent in = new Intent(LockHomeActivity.this, AppLockActivity.class);
                startActivity(in);
                finish();
            } else {
                // Example: misses one to three show incorrect_pattern; the fourth shows
                // forget_pattern when an answer is set and resets the count, enabling the dialog.
                numberWrong++;
                if (numberWrong == 4) {
                    String securityAnswer = AppLockUtil.getInstance(LockHomeActivity.this).getSecurityAnswer();
                    if (securityAnswer.length() > 0) {
                        tvStatus.setText(getResources().getString(R.string.forget_pattern));
                    }
                    numberWrong = 0;
                } else
                    tvStatus.setText(getResources().getString(R.string.incorrect_pattern));
                tvStatus.startAnimation(vibrateError());
                mPatternLockView.clearPattern();
            }
        }

        @Override
        public void onCleared() {

        }
    };


    @Override
    public void onNoFingerPrintHardwareFound() {
        // With no usable fingerprint only the icon is hidden; the pattern still works.
        ivFingerprint.setVisibility(View.GONE);
    }

    @Override
    public void onNoFingerPrintRegistered() {
        ivFingerprint.setVisibility(View.GONE);
    }

    @Override
    public void onBelowMarshmallow() {
        ivFingerprint.setVisibility(View.GONE);
    }

    @Override
    public void onAuthSuccess(FingerprintManager.CryptoObject cryptoObject) {
        // A recognized finger goes straight to settings without touching AppLockService.
        startActivity(new Intent(this, AppLockActivity.class));
        finish();
    }

    @Override
    public void onAuthFailed(int errorCode, String errorMessage) {
        // A failed scan only shakes the icon and leaves numberWrong unchanged.
        ivFingerprint.startAnimation(vibrateError());
    }

}
