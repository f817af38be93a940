/*
 * Gates a guarded app behind a full-screen lock that opens on one of three checks: the drawn
 * pattern matching the stored one, a fingerprint, or the answer to the security question. The
 * stored pattern, answer and fingerprint setting come from AppLockUtil, and each successful path
 * sets AppLockService.isOpen and finishes. numberWrong links the pattern listener to the
 * status-text tap that opens the question dialog. Fingerprint listening is started in onResume and
 * stopped in onPause, and onDestroy clears AppLockService.isLock however the screen closes.
 */
package com.rendatra.cleaner.module.applock.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.andrognito.patternlockview.PatternLockView;
import com.andrognito.patternlockview.listener.PatternLockViewListener;
import com.andrognito.patternlockview.utils.PatternLockUtils;
import com.rendatra.cleaner.R;
import com.rendatra.cleaner.module.applock.util.AppLockUtil;
import com.rendatra.cleaner.service.AppLockService;
import com.rendatra.cleaner.utils.UnifiedNativeUtils;
import com.multidots.fingerprintauth.FingerPrintAuthCallback;
import com.multidots.fingerprintauth.FingerPrintAuthHelper;

import java.util.List;

public class LockActivity extends AppCompatActivity implements FingerPrintAuthCallback {

    /**
     * Created in onCreate with this activity as both context and callback, so results arrive in
     * onAuthSuccess, onAuthFailed and the no-fingerprint callbacks below.
     */
    FingerPrintAuthHelper mFingerPrintAuthHelper;
    PatternLockView mPatternLockView;
    /**
     * Counts wrong patterns since the last reset and runs from 0 to 3; the fourth miss sets it
     * back to 0. The question dialog opens only while it is 0, so it is reachable before any miss
     * and right after each fourth miss, but not after one to three misses.
     */
    int numberWrong = 0;
    ImageView ivApp;
    ImageView ivFingerprint;
    TextView tvStatus;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lock);

        // Transparent status bar drawn behind the layout
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
            getWindow().getDecorView().setSystemUiVisibility(1080);
        }
        mPatternLockView = (PatternLockView) findViewById(R.id.pattern_lock_view);
        mPatternLockView.addPatternLockListener(mPatternLockViewListener);


        tvStatus = (TextView) findViewById(R.id.tv_status);
        tvStatus.setText(getResources().getString(R.string.draw_pattern));

        tvStatus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap during a run of one to three misses does nothing.
                if (numberWrong == 0) {
                    AlertDialog.Builder alert = new AlertDialog.Builder(LockActivity.this);
                    final EditText edittext = new EditText(LockActivity.this);
                    alert.setMessage(getResources().getString(R.string.sercurity_question));
                    alert.setView(edittext);

                    alert.setPositiveButton(getResources().getString(R.string.sm_ok), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            String input = edittext.getText().toString();
                            String answer = AppLockUtil.getInstance(LockActivity.this).getSecurityAnswer();
                            // An unset security answer must not unlock with empty input
                            if (answer != null && answer.length() > 0 && input.equals(answer)) {
                                // Same unlock step as the pattern and fingerprint paths: flag
                                // AppLockService.isOpen, then close the lock.
                                AppLockService.isOpen = true;
                                finish();
                            } else {
                                // AlertDialog buttons dismiss the dialog by default, so after a
                                // wrong answer the user taps the status text again to retry.
                                edittext.setText("");
                                edittext.setAnimation(vibrateError());
                                Toast.makeText(LockActivity.this,"Wrong Answer",Toast.LENGTH_LONG).show();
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
        try {
            // The launching intent names the guarded app so its icon can be shown. An unknown
            // package only logs the trace and leaves the icon blank.
            String packagename = getIntent().getStringExtra("packagename");
            PackageManager pm = getPackageManager();
            ivApp.setBackground(pm.getApplicationInfo(packagename, 0).loadIcon(pm));

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        mFingerPrintAuthHelper = FingerPrintAuthHelper.getHelper(this, this);
        new UnifiedNativeUtils().refreshAd(LockActivity.this, 4);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The setting is read on every resume, so a change takes effect the next time the lock
        // appears; when it is off the fingerprint icon is hidden.
        if (AppLockUtil.getInstance(LockActivity.this).isEnableFingerprint()) {
            mFingerPrintAuthHelper.startAuth();
        } else {
            ivFingerprint.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (AppLockUtil.getInstance(LockActivity.this).isEnableFingerprint()) {
            // Paired with startAuth in onResume under the same check, so the sensor is not
            // listened to while the lock is off-screen.
            mFingerPrintAuthHelper.stopAuth();
        } else {
            ivFingerprint.setVisibility(View.GONE);
        }
    }

    /**
     * Moves the view from 0 to 10 px on X over 600 ms; CycleInterpolator(3) runs three sine
     * cycles, about 200 ms per back-and-forth swing, ending at the start position.
     */
    public TranslateAnimation vibrateError() {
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
            // The library encodes the drawn dots as a string using this view's grid, and it is
            // compared with the stored pattern string, which must use the same encoding.
            String myPattern = PatternLockUtils.patternToString(mPatternLockView, completePattern);
            if (AppLockUtil.getInstance(LockActivity.this).getPatternPass().equals(myPattern)) {
                tvStatus.setText(getResources().getString(R.string.correct_pattern));
                mPatternLockView.clearPattern();
                AppLockService.isOpen = true;
                finish();
            } else {
                // Example: misses one to three show incorrect_pattern. The fourth miss shows
                // forget_pattern only if an answer is stored, otherwise the text from the third
                // miss stays, and the count resets to 0.
                numberWrong++;
                if (numberWrong == 4) {
                    String securityAnswer = AppLockUtil.getInstance(LockActivity.this).getSecurityAnswer();
                    if (securityAnswer.length() > 0) {
                        tvStatus.setText(getResources().getString(R.string.forget_pattern));
                    }
                    numberWrong = 0;
                } else
                    tvStatus.setText(getResources().getString(R.string.incorrect_pattern));
                // Every miss shakes the status text and clears the dots for a new try.
                tvStatus.startAnimation(vibrateError());
                mPatternLockView.clearPattern();
            }
        }

        @Override
        public void onCleared() {

        }
    };

    @Override
    public void onBackPressed() {
        // Back sends the user to the home screen, so it can't be used to leave the lock for the
        // guarded app; finishing clears isLock so the service goes on locking.
        Intent homeIntent = new Intent();
        homeIntent.setAction(Intent.ACTION_MAIN);
        homeIntent.addCategory(Intent.CATEGORY_HOME);
        startActivity(homeIntent);
        finish();
    }

    @Override
    protected void onDestroy() {
        // Runs on every way out: pattern, fingerprint, answer or back.
        AppLockService.isLock=false;
        super.onDestroy();
    }

    @Override
    public void onNoFingerPrintHardwareFound() {
        // No sensor, no enrolled finger, or API below 23: only the icon is hidden, and the pattern
        // and question still work.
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
        // Same unlock sequence as a matching pattern.
        tvStatus.setText(getResources().getString(R.string.correct_pattern));
        mPatternLockView.clearPattern();
        AppLockService.isOpen = true;
        finish();
    }

    @Override
    public void onAuthFailed(int errorCode, String errorMessage) {
        // A failed scan only shakes the icon and does not count toward numberWrong.
        ivFingerprint.startAnimation(vibrateError());
    }
}
