/*
 * Gates entry to the app-lock list behind two prerequisites: overlay permission and a saved unlock
 * pattern. updateStatus hides both prompt panels and shows the first unmet one, overlay first;
 * when both are met it opens AppLockActivity and finishes itself. It runs on create, on every
 * resume and when the overlay settings screen returns, so the screen advances as soon as the user
 * comes back from granting permission or setting a pattern.
 */
package com.rendatra.cleaner.module.applock.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import com.rendatra.cleaner.R;
import com.rendatra.cleaner.module.applock.util.AppLockUtil;
import com.rendatra.cleaner.ui.BaseLinearLayoutActivity;

public class AppLockConfigActivity extends BaseLinearLayoutActivity {

    LinearLayout llSystemOverLay;
    Button btSystemOverlay;
    LinearLayout llSetPass;
    Button btSetPass;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayoutView(R.layout.activity_app_lock_config);
        setBackgroundResourceView(R.drawable.clean_shape_bg_1);
        setImageResourceView(R.drawable.title_back_selector);
        setTextVIew(getResources().getString(R.string.app_lock_config));
        getSupportActionBar().hide();

        // Both setup methods must run before updateStatus, which uses the panels they look up.
        setUpSystemOverLay();

        setUpFistPass();

        updateStatus();
    }

    private void setUpSystemOverLay() {
        llSystemOverLay = findViewById(R.id.ll_system_overlay);
        btSystemOverlay = findViewById(R.id.bt_system_overlay);

        // Registered during onCreate because activity-result launchers must be registered before
        // the activity is started; registering inside the click handler would fail.
        ActivityResultLauncher<Intent> openSystemOverLay =
                registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                        new ActivityResultCallback<ActivityResult>() {
                            @Override
                            public void onActivityResult(ActivityResult result) {
                                // Below API 23 this condition is false, so the toast shows; on
                                // newer versions a permission that is still denied also shows it.
                                if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Settings.canDrawOverlays(AppLockConfigActivity.this))) {
                                    updateStatus();
                                } else {
                                    Toast.makeText(getApplicationContext(),
                                            getString(R.string.canot_allow_permission),
                                            Toast.LENGTH_LONG)
                                            .show();
                                }
                            }
                        });
        btSystemOverlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The package URI opens the overlay setting for this app directly rather than the
                // full list of apps.
                Intent overlaySettings = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                        Uri.parse("package:" + getApplicationContext().getPackageName()));
                openSystemOverLay.launch(overlaySettings);
            }
        });
    }

    private void setUpFistPass() {
        llSetPass = findViewById(R.id.ll_set_pass);
        btSetPass = findViewById(R.id.bt_set_pass);
        btSetPass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returning from the pattern screen triggers onResume, which rechecks whether a
                // pattern now exists.
                Intent intent = new Intent(AppLockConfigActivity.this, ChangePassActivity.class);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        updateStatus();
    }

    private void updateStatus() {
        llSystemOverLay.setVisibility(View.GONE);
        llSetPass.setVisibility(View.GONE);
        // The version test short-circuits, so Settings.canDrawOverlays, added in API 23, is only
        // called on 23 or later; older versions skip straight to the pattern test.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(AppLockConfigActivity.this)) {
            llSystemOverLay.setVisibility(View.VISIBLE);
        } else if (AppLockUtil.getInstance(getApplicationContext()).getPatternPass().equals("")) {
            llSetPass.setVisibility(View.VISIBLE);
        } else {
            Intent intent = new Intent(this, AppLockActivity.class);
            startActivity(intent);
            // Finishing removes this screen from the back stack, so backing out of the list does
            // not return here.
            finish();
        }
    }


    @Override
    protected void onNoDoubleClick(View view) {
        if (view.getId() == R.id.top_left_id) {
            finish();
        }
    }
}
