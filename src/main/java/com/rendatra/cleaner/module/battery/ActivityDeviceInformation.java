/*
 * Shows device details and live battery readings on one screen. onCreate fills the device fields
 * once through BatteryUtils and binds the battery views. The battery receiver is registered in
 * onStart and removed in onStop, and it refreshes level, voltage, health, type, charge state and
 * capacity on each ACTION_BATTERY_CHANGED broadcast. Each broadcast also restarts
 * processTempBattery, which animates the temperature bar, moves a thumb view along it and writes
 * the temperature in °C or °F according to the stored preference. The receiver relies on
 * initViewBattery having bound its views, which onCreate does before onStart runs.
 */
package com.rendatra.cleaner.module.battery;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.rendatra.cleaner.R;
import com.rendatra.cleaner.ui.BaseLinearLayoutActivity;
import com.rendatra.cleaner.utils.SharedPref;
import com.rendatra.cleaner.widget.FontText;

import java.util.Locale;

public class ActivityDeviceInformation extends BaseLinearLayoutActivity {
    private FontText tvBatteryLevel;
    private FontText tvTempBattery;
    private FontText tvHealth;
    private FontText tvVoltate;
    private FontText tvBatteryType;
    private FontText tvChagrgeStatus;
    private FontText tvCurrentPowwer;
    private FontText tvMaxPowwer;
    private FontText tvBatteryStatus;
    private ProgressBar pbTempBattery;
    private ObjectAnimator animatorTemp;
    /**
     * Marker drawn over the temperature bar; its left margin is set in proportion to the
     * temperature.
     */
    private View thumbView;
    /**
     * Pixel width of the temperature bar, read again on each broadcast and used to place the
     * thumb.
     */
    private float widthProgressTemp;
    /**
     * Full scale of the temperature bar; each broadcast sets it to 100, so the bar spans 0 to 100
     * °C.
     */
    private float percentLevelBattery;
    private FontText tvDeviceModel;
    private FontText tvScreenSize;
    private FontText tvMemory;
    private FontText tvStorage;
    private FontText tvScreenResolution;
    private FontText tvAndroidVersion;
    private FontText tvFrontCamera;
    private FontText tvRearCamera;
    private BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
            int plug = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0);
            // EXTRA_TEMPERATURE is in tenths of a degree Celsius, so 325 becomes 32.5.
            float temperature = intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0) / 10F;
            int voltage = intent.getIntExtra(BatteryManager.EXTRA_VOLTAGE, 0);
            String batteryType = intent.getExtras().getString(BatteryManager.EXTRA_TECHNOLOGY);
            int batteryStatus = intent.getIntExtra(BatteryManager.EXTRA_STATUS, 0);
            int batteryHealth = intent.getIntExtra(BatteryManager.EXTRA_HEALTH, 0);

            tvBatteryLevel.setText(String.format(Locale.getDefault(), "%d%%", level));
            // Values above 100 are treated as millivolts and shown in volts, e.g. 4200 shows
            // "4.2". Smaller values are printed unchanged.
            if (voltage > 100) {
                tvVoltate.setText(String.format(Locale.getDefault(), "%.1f", (float) voltage / 1000f));
            } else {
                tvVoltate.setText(String.format(Locale.getDefault(), "%2d", voltage));

            }
            // A health code other than these five leaves the previous text in place.
            if (batteryHealth == BatteryManager.BATTERY_HEALTH_GOOD) {
                tvHealth.setText(getResources().getString(R.string.bd_battery_health_good));
            } else if (batteryHealth == BatteryManager.BATTERY_HEALTH_OVERHEAT) {
                tvHealth.setText(getResources().getString(R.string.battery_health_overheat));
            } else if (batteryHealth == BatteryManager.BATTERY_HEALTH_DEAD) {
                tvHealth.setText(getResources().getString(R.string.battery_health_dead));
            } else if (batteryHealth == BatteryManager.BATTERY_HEALTH_OVER_VOLTAGE) {
                tvHealth.setText(getResources().getString(R.string.battery_health_over_voltage));
            } else if (batteryHealth == BatteryManager.BATTERY_HEALTH_COLD) {
                tvHealth.setText(getResources().getString(R.string.battery_health_Cold));
            }
            tvBatteryType.setText(batteryType);
            // Temperatures of 50 °C and above are shown in red.
            if (temperature < 50) {
                tvTempBattery.setTextColor(Color.WHITE);
            } else {
                tvTempBattery.setTextColor(Color.RED);

            }
            percentLevelBattery = 100F;
            pbTempBattery.setMax((int) (percentLevelBattery));
            // The width is read on every broadcast rather than cached, because it is only known
            // once the bar has been laid out.
            widthProgressTemp = pbTempBattery.getWidth();
            // The cast truncates to whole degrees, e.g. 32.5 becomes 32.
            processTempBattery(pbTempBattery, thumbView, (int) temperature, tvTempBattery);
            // EXTRA_PLUGGED is 0 when running on battery. A plug type not listed here leaves both
            // labels unchanged.
            if (plug == 0) {
                tvChagrgeStatus.setText(R.string.pc_battery_un_charged);
                tvBatteryStatus.setText(R.string.pc_battery_discharging);
            } else if (plug == BatteryManager.BATTERY_PLUGGED_AC) {
                tvChagrgeStatus.setText(R.string.pc_ac_charging);
                tvBatteryStatus.setText(R.string.pc_battery_charging);
            } else if (plug == BatteryManager.BATTERY_PLUGGED_USB) {
                tvChagrgeStatus.setText(R.string.pc_usb_charging);
                tvBatteryStatus.setText(R.string.pc_battery_charging);
            } else if (plug == BatteryManager.BATTERY_PLUGGED_WIRELESS) {
                tvChagrgeStatus.setText(R.string.sm_charging_wirelessly);
                tvBatteryStatus.setText(R.string.pc_battery_charging);
            }
            // A full battery overrides the plug-based labels, so a plugged-in full battery shows
            // as uncharged and charging complete.
            if (batteryStatus == BatteryManager.BATTERY_STATUS_FULL) {
                tvChagrgeStatus.setText(R.string.pc_battery_un_charged);
                tvBatteryStatus.setText(R.string.du_charging_complete);
            }
            // Both labels show the same value from getBatteryCapacity.
            tvCurrentPowwer.setText(String.valueOf(BatteryUtils.getBatteryCapacity(getApplicationContext())) + "mAh");
            tvMaxPowwer.setText(String.valueOf(BatteryUtils.getBatteryCapacity(getApplicationContext())) + "mAh");
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayoutView(R.layout.activity_device_information);
        setBackgroundResourceView(R.drawable.clean_shape_bg_1);
        setImageResourceView(R.drawable.title_back_selector);
        setTextVIew(getResources().getString(R.string.saving_battery));
        getSupportActionBar().hide();
        // The battery views must be bound here, before onStart registers the receiver that writes
        // to them.
        initViewDevice();
        initViewBattery();
    }

    private void initViewDevice() {
        tvDeviceModel = findViewById(R.id.tv_device_model_value);
        tvScreenSize = findViewById(R.id.tv_screen_size_value);
        tvMemory = findViewById(R.id.tv_ram_value);
        tvStorage = findViewById(R.id.tv_storage_value);
        tvScreenResolution = findViewById(R.id.tv_resolution_value);
        tvAndroidVersion = findViewById(R.id.tv_android_version_value);
        tvFrontCamera = findViewById(R.id.tv_front_camera_value);
        tvRearCamera = findViewById(R.id.tv_rear_camera_value);
        tvDeviceModel.setText(BatteryUtils.getModelDevice());
        // getScreenSizeInches returns a one-decimal string, e.g. "6.6".
        tvScreenSize.setText(BatteryUtils.getScreenSizeInches(this) + " Inch");
        // checkTypeByte writes the formatted size into the view itself and picks B, KB, MB or GB.
        BatteryUtils.checkTypeByte(BatteryUtils.getMemory(this), tvMemory);
        tvScreenResolution.setText(BatteryUtils.getScreenResolution(this));
        BatteryUtils.checkTypeByte(BatteryUtils.getStorageSize(), tvStorage);
        tvAndroidVersion.setText("Android " + Build.VERSION.RELEASE);
        // If camera access fails or a camera is missing, the camera fields keep their layout text.
        try {
            tvFrontCamera.setText(BatteryUtils.getCamerasFront(this));
            tvRearCamera.setText(BatteryUtils.getCamerasRear(this));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initViewBattery() {
        tvBatteryLevel = findViewById(R.id.tv_battery_level_value);
        tvTempBattery = findViewById(R.id.tv_temp_battery_value);
        tvHealth = findViewById(R.id.tv_health);
        tvVoltate = findViewById(R.id.tv_voltage);
        tvBatteryType = findViewById(R.id.tv_battery_type);
        tvBatteryStatus = findViewById(R.id.tv_battery_status);
        tvChagrgeStatus = findViewById(R.id.tv_charging_status);
        tvCurrentPowwer = findViewById(R.id.tv_current_power);
        tvMaxPowwer = findViewById(R.id.tv_max_power);
        pbTempBattery = findViewById(R.id.progress_bar_battery_temp);
        thumbView = findViewById(R.id.thumb_progress_bar_battery_temp);
    }

    /**
     * Animates the bar to the given Celsius value and moves the thumb view to the same fraction of
     * the bar width. For example, 40 °C on a 300 px bar gives a 120 px left margin. In Fahrenheit
     * mode only the text is converted.
     */
    private void processTempBattery(ProgressBar progressBar, View batteryView, int value, TextView tempView) {
        // The thumb's layout params are changed in place and applied again after each change of
        // the margin.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) batteryView.getLayoutParams();
        animatorTemp = ObjectAnimator.ofInt(progressBar, "progress", value);
        animatorTemp.setDuration(1000);
        animatorTemp.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Setting the final value on end makes the bar finish exactly on the target value.
                progressBar.setProgress(value);
                // The unit preference is checked on each call, so a change takes effect at the
                // next update. Only the label is converted; both branches compute the margin from
                // the Celsius value.
                if (SharedPref.check(batteryView.getContext(), SharedPref.key_temperature_F)) {
                    int fahrenheit = (int) SharedPref.convertCelciusToFahrenheit(value);
                    tempView.setText(String.format(Locale.getDefault(), "%d°F", fahrenheit));
                    layoutParams.leftMargin = (int) ((value / percentLevelBattery) * widthProgressTemp);
                } else {
                    tempView.setText(String.format(Locale.getDefault(), "%d°C", value));
                    layoutParams.leftMargin = (int) ((value / percentLevelBattery) * widthProgressTemp);
                }
                batteryView.setLayoutParams(layoutParams);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animatorTemp.reverse();
        animatorTemp.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Label and thumb are set from the target value on every frame, so only the bar's
                // progress animates and the thumb jumps straight to its place.
                if (SharedPref.check(batteryView.getContext(), SharedPref.key_temperature_F)) {
                    int fahrenheit = (int) SharedPref.convertCelciusToFahrenheit(value);
                    tempView.setText(String.format(Locale.getDefault(), "%d°F", fahrenheit));
                    layoutParams.leftMargin = (int) ((value / percentLevelBattery) * widthProgressTemp);
                } else {
                    tempView.setText(String.format(Locale.getDefault(), "%d°C", value));
                    layoutParams.leftMargin = (int) ((value / percentLevelBattery) * widthProgressTemp);
                }
                // The animated value is an Integer because the animator was built with ofInt.
                progressBar.setProgress((Integer) (animation.getAnimatedValue()));
                batteryView.setLayoutParams(layoutParams);
            }
        });
        animatorTemp.start();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // ACTION_BATTERY_CHANGED is sticky, so registering delivers the current state at once and
        // the screen fills without waiting for a change.
        registerReceiver(batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
    }

    @Override
    protected void onStop() {
        super.onStop();
        // This matches the registration in onStart, so the receiver runs only while the screen is
        // visible.
        unregisterReceiver(batteryReceiver);
    }

    @Override
    protected void onNoDoubleClick(View view) {
        // The top-left view of the base layout acts as the back button.
        if (view.getId() == R.id.top_left_id) {
            finish();
        }
    }
}
