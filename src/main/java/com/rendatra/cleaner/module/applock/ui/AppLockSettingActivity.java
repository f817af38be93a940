/*
 * Settings hub for app lock: two rows open the pattern and security-answer screens, and a switch
 * stores in AppLockUtil whether fingerprint unlock is enabled.
 */
package com.rendatra.cleaner.module.applock.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.SwitchCompat;

import com.rendatra.cleaner.R;
import com.rendatra.cleaner.module.applock.util.AppLockUtil;
import com.rendatra.cleaner.ui.BaseLinearLayoutActivity;

public class AppLockSettingActivity extends BaseLinearLayoutActivity {

    LinearLayout llChangePass;

    LinearLayout llQuestion;

    SwitchCompat scFingerprint;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayoutView(R.layout.activity_app_lock_setting);
        setBackgroundResourceView(R.drawable.clean_shape_bg_1);
        setImageResourceView(R.drawable.title_back_selector);
        setTextVIew(getResources().getString(R.string.setting));
        getSupportActionBar().hide();

        llChangePass = findViewById(R.id.ll_change_pass);
        llChangePass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the pattern screen, which first asks for the current pattern when one is
                // stored.
                Intent intent = new Intent(AppLockSettingActivity.this, ChangePassActivity.class);
                startActivity(intent);
            }
        });

        llQuestion = findViewById(R.id.ll_question);
        llQuestion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AppLockSettingActivity.this, ChangeQuestionActivity.class);
                startActivity(intent);
            }
        });

        scFingerprint = findViewById(R.id.sc_fingerprint);
        // The switch starts from the stored value, so it reflects earlier choices each time the
        // screen opens.
        scFingerprint.setChecked(AppLockUtil.getInstance(AppLockSettingActivity.this).isEnableFingerprint());
        // A click listener rather than a change listener, so only user taps are saved and the
        // setChecked call above is not; when it runs, isChecked already holds the toggled value.
        scFingerprint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppLockUtil.getInstance(AppLockSettingActivity.this).setEnableFingerprint(scFingerprint.isChecked());
            }
        });
    }


    @Override
    protected void onNoDoubleClick(View view) {
        // Only the top-left title item closes the screen; other ids are ignored.
        if (view.getId() == R.id.top_left_id) {
            finish();
        }
    }
}
