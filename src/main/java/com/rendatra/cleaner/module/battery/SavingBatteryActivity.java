package com.rendatra.cleaner.module.battery;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.location.LocationManager;
import android.media.AudioManager;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.rendatra.cleaner.R;
import com.rendatra.cleaner.module.battery.listener.CallBackBattery;
import com.rendatra.cleaner.module.battery.listener.OnClickManagerBattery;
import com.rendatra.cleaner.module.battery.listener.OnListenerCheckBattery;
import com.rendatra.cleaner.module.battery.task.GetAppRunningBattery;
import com.rendatra.cleaner.module.battery.widget.BatteryCloseAppLayout;
import com.rendatra.cleaner.module.battery.widget.BatteryScanResultsLayout;
import com.rendatra.cleaner.module.battery.widget.BatteryScanningView;
import com.rendatra.cleaner.module.memory.model.MemoryBean;
import com.rendatra.cleaner.module.memory.utils.ProcessFile;
import com.rendatra.cleaner.ui.BaseLinearLayoutActivity;
import com.rendatra.cleaner.ui.MainActivity;
import com.rendatra.cleaner.ui.SafeResultActivity;
import com.rendatra.cleaner.utils.SharedPref;

import java.util.ArrayList;
import java.util.List;

/**
 * Battery saver: scans the apps that drain the battery, lists them all checked, and Hibernate
 * closes the checked ones while BatteryCloseAppLayout plays, which then opens the result. The
 * quick toggles below are OnClickManagerBattery's listeners, which read and write the public
 * fields of this screen.
 */
public class SavingBatteryActivity extends BaseLinearLayoutActivity implements CallBackBattery,
        OnListenerCheckBattery, BatteryScanResultsLayout.Listener {
    // The package name GetAppRunningBattery gives the header entry at index 0 of the list.
    private static final String HEADER_PACKAGE = "runningNox123";
    // The same 3 minutes MainActivity.openMemory gives the memory boost.
    private static final long TIME_LINE_BATTERY = 180000;
    private static final int[] TIME_OUTS = {15000, 30000, 60000, 120000, 300000, 600000, 1800000};
    private static final int[] TIME_OUT_ICONS = {R.drawable.timeout_15s, R.drawable.timeout_30s,
            R.drawable.timeout_1m, R.drawable.timeout_2m, R.drawable.timeout_5m,
            R.drawable.timeout_10m, R.drawable.timeout_30m};

    public ImageView ivSync, ivBgSync;
    public ImageView ivLockScreen, ivBgTimeOut;
    public ImageView ivBrightness, ivBgBrightNess;
    public ImageView ivBluetooth, ivBgBluetooth;
    public ImageView ivGps, ivBgGps;
    public ImageView ivSound, ivBgSound;
    public ImageView ivWifi, ivBgWifi;
    public int countBrightness;
    public WindowManager.LayoutParams layout;
    public BluetoothAdapter bluetoothAdapter;
    public LocationManager locationManager;
    public boolean isCheckLocation;
    public AudioManager audioManager;
    public WifiManager wifiManager;

    private FrameLayout flContent;
    private BatteryScanningView batteryScanningView;
    private BatteryScanResultsLayout batteryScanResultsLayout;
    private TextView tvBatteryInfo;
    private BatteryCloseAppLayout batteryCloseAppLayout;
    private List<MemoryBean> memoryBeans;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayoutView(R.layout.activity_saving_battery);
        setBackgroundResourceView(R.drawable.clean_shape_bg_1);
        setImageResourceView(R.drawable.title_back_selector);
        setTextVIew(getString(R.string.saving_battery));
        getSupportActionBar().hide();
        // BatteryCloseAppLayout stores "time_line_battery" once every listed app is closed; until
        // the time is up the result is shown instead of a new scan.
        if (SharedPref.check(getApplicationContext(), "time_line_battery")
                && System.currentTimeMillis() - Long.parseLong(SharedPref.getKey(getApplicationContext(), "time_line_battery")) < TIME_LINE_BATTERY) {
            openResult();
            return;
        }
        flContent = findViewById(R.id.fl_battery_content);
        batteryScanningView = findViewById(R.id.battery_scanning_view);
        batteryScanResultsLayout = findViewById(R.id.battery_scan_results);
        tvBatteryInfo = findViewById(R.id.tv_battery_info);
        initToggles();
        findViewById(R.id.tv_device_info).setOnClickListener(this);
        // The task touches the scanning view, so it runs on the UI thread through post.
        batteryScanningView.post(new GetAppRunningBattery(this, batteryScanningView, this));
    }

    private void initToggles() {
        ivSync = findViewById(R.id.iv_sync);
        ivBgSync = findViewById(R.id.iv_bg_sync);
        ivLockScreen = findViewById(R.id.iv_lock_screen);
        ivBgTimeOut = findViewById(R.id.iv_bg_time_out);
        ivBrightness = findViewById(R.id.iv_brightness);
        ivBgBrightNess = findViewById(R.id.iv_bg_brightness);
        ivBluetooth = findViewById(R.id.iv_bluetooth);
        ivBgBluetooth = findViewById(R.id.iv_bg_bluetooth);
        ivGps = findViewById(R.id.iv_gps);
        ivBgGps = findViewById(R.id.iv_bg_gps);
        ivSound = findViewById(R.id.iv_sound);
        ivBgSound = findViewById(R.id.iv_bg_sound);
        ivWifi = findViewById(R.id.iv_wifi);
        ivBgWifi = findViewById(R.id.iv_bg_wifi);
        layout = getWindow().getAttributes();
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        findViewById(R.id.ll_sync).setOnClickListener(new OnClickManagerBattery.OnClickSync(this));
        findViewById(R.id.ll_time_out).setOnClickListener(new OnClickManagerBattery.OnClickTimeOut(this));
        findViewById(R.id.ll_brightness).setOnClickListener(new OnClickManagerBattery.OnClickBrightness(this));
        findViewById(R.id.ll_airplane).setOnClickListener(new OnClickManagerBattery.OnClickAirPlane(this));
        findViewById(R.id.ll_bluetooth).setOnClickListener(new OnClickManagerBattery.OnClickBluetooth(this));
        findViewById(R.id.ll_gps).setOnClickListener(new OnClickManagerBattery.OnClickGps(this));
        findViewById(R.id.ll_sound).setOnClickListener(new OnClickManagerBattery.OnClickSound(this));
        findViewById(R.id.ll_wifi).setOnClickListener(new OnClickManagerBattery.OnClickWifi(this));
        findViewById(R.id.ll_data).setOnClickListener(new OnClickManagerBattery.OnClickData(this));
    }

    /**
     * Shows each toggle in the state the device is in now, as OnClickManagerBattery shows it after
     * a click. Runs on every resume, so a return from a settings page shows the new state.
     */
    private void showToggleStates() {
        setToggle(ivSync, ivBgSync, BatteryUtils.getSync(), R.drawable.ic_sync_on, R.drawable.ic_sync);
        int timeout = Settings.System.getInt(getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, 15000);
        int timeoutIcon = R.drawable.timeout_15s;
        for (int i = 0; i < TIME_OUTS.length; i++) {
            if (TIME_OUTS[i] == timeout) {
                timeoutIcon = TIME_OUT_ICONS[i];
            }
        }
        setToggle(ivLockScreen, ivBgTimeOut, true, timeoutIcon, timeoutIcon);
        ivLockScreen.setColorFilter(Color.BLUE);
        // A full screen shows on and the next click halves it; half or less shows off and the
        // next click goes to full.
        boolean fullBrightness = Settings.System.getInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 255) > 127;
        countBrightness = fullBrightness ? 0 : 1;
        setToggle(ivBrightness, ivBgBrightNess, fullBrightness, R.drawable.ic_brightness_medium_on, R.drawable.ic_brightness_medium);
        setToggle(ivBluetooth, ivBgBluetooth, bluetoothAdapter != null && bluetoothAdapter.getState() == BluetoothAdapter.STATE_ON,
                R.drawable.ic_bluetooth_on, R.drawable.ic_bluetooth);
        isCheckLocation = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        setToggle(ivGps, ivBgGps, isCheckLocation, R.drawable.ic_location_on, R.drawable.ic_location);
        int ringerMode = audioManager.getRingerMode();
        setToggle(ivSound, ivBgSound, ringerMode != AudioManager.RINGER_MODE_SILENT,
                ringerMode == AudioManager.RINGER_MODE_VIBRATE ? R.drawable.ic_volume_virber : R.drawable.ic_volume_on, R.drawable.ic_volume);
        setToggle(ivWifi, ivBgWifi, wifiManager.isWifiEnabled(), R.drawable.ic_wifi_on, R.drawable.ic_wifi);
        String unit = SharedPref.check(this, SharedPref.key_temperature_F) ? SharedPref.key_temperature_F : SharedPref.key_temperature_C;
        tvBatteryInfo.setText(getString(R.string.battery_status_line, Math.round(BatteryUtils.getBatteryLevel(this)),
                BatteryUtils.batteryTemperature(this) + unit, BatteryUtils.getVoltage(this)));
    }

    private void setToggle(ImageView icon, ImageView background, boolean on, int iconOn, int iconOff) {
        icon.setImageResource(on ? iconOn : iconOff);
        background.setImageResource(on ? R.drawable.ic_bg_battery_on : R.drawable.ic_icon_bg_battery);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!isFinishing()) {
            showToggleStates();
        }
    }

    /**
     * Called on a pool thread when the scan starts; no view may be touched here.
     */
    @Override
    public void onStarts() {
    }

    /**
     * Called on the UI thread with the header entry at index 0 followed by the apps, or with an
     * empty list when no app drains the battery. Every app starts checked.
     */
    @Override
    public void onFinishs(List<MemoryBean> memoryBeans) {
        this.memoryBeans = memoryBeans;
        batteryScanningView.cancelAnimation();
        batteryScanningView.setVisibility(View.GONE);
        batteryScanResultsLayout.setVisibility(View.VISIBLE);
        batteryScanResultsLayout.getData(memoryBeans, this);
        batteryScanResultsLayout.setOnClickViewListener(this);
        for (int i = 0; i < memoryBeans.size(); i++) {
            memoryBeans.get(i).isChecked = true;
            batteryScanResultsLayout.batteryAdapter.toggleSelection(i);
        }
        // The close animation takes its app icons from the store when it is made and laid out,
        // so it is made now, hidden, while the store holds every listed app. It plays once shown.
        batteryCloseAppLayout = new BatteryCloseAppLayout(this, null);
        batteryCloseAppLayout.setVisibility(View.INVISIBLE);
        flContent.addView(batteryCloseAppLayout,
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void onSetCheckBattery(int pos, boolean isChecked, long size) {
        batteryScanResultsLayout.batteryAdapter.toggleSelection(pos);
    }

    /**
     * Hibernate was tapped: called before BatteryScanResultsLayout removes the selected apps from
     * the store.
     */
    @Override
    public void OnStart() {
        final List<MemoryBean> checked = new ArrayList<>();
        for (int position : batteryScanResultsLayout.batteryAdapter.getSelectedItems()) {
            MemoryBean memoryBean = memoryBeans.get(position);
            if (!HEADER_PACKAGE.equals(memoryBean.packageName)) {
                checked.add(memoryBean);
            }
        }
        AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                new ProcessFile().killProcesses(SavingBatteryActivity.this, checked);
            }
        });
        batteryScanResultsLayout.setVisibility(View.GONE);
        batteryCloseAppLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void OnFinish() {
    }

    private void openResult() {
        Intent intent = new Intent(this, SafeResultActivity.class);
        intent.putExtra("battery_saver", "battery_saver");
        startActivity(intent);
        finish();
    }

    @Override
    protected void onNoDoubleClick(View view) {
        if (view.getId() == R.id.tv_device_info) {
            startActivity(new Intent(this, ActivityDeviceInformation.class));
        } else if (view.getId() == R.id.top_left_id) {
            backToMain();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        backToMain();
    }

    private void backToMain() {
        Intent intent = new Intent(this, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }
}
