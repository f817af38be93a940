/*
 * Click listeners for the buttons of a SavingBatteryActivity, each a static class that holds the
 * activity it was built with. On a click, each reads a device setting and then either changes it
 * or opens a system settings screen, and sets the activity's icon and background views to match.
 * The listeners share state only through the activity's public fields and BatteryUtils. The
 * brightness listener is the one that calls the private manageWriteSettings helper to ask for
 * permission.
 */
package com.rendatra.cleaner.module.battery.listener;

import android.app.NotificationManager;
import android.bluetooth.BluetoothAdapter;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.location.LocationManager;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.view.View;
import android.widget.Toast;

import com.rendatra.cleaner.R;
import com.rendatra.cleaner.module.battery.BatteryUtils;
import com.rendatra.cleaner.module.battery.SavingBatteryActivity;

public class OnClickManagerBattery {

    /**
     * Asks for the write-settings permission when it is missing. Below API 23 there is no such
     * runtime check, so it returns at once. Otherwise, if Settings.System.canWrite is false, it
     * opens the system screen for this package with request code 9001; if permission is already
     * granted it does nothing.
     */
    private static void manageWriteSettings(SavingBatteryActivity activity) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        if (!Settings.System.canWrite(activity )) {
            Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
            // The package: URI opens the screen on this app's own entry.
            intent.setData(Uri.parse("package:" + activity.getPackageName()));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivityForResult(intent, 9001);
        }
    }

    /**
     * Flips the flag read by BatteryUtils.getSync and stored by setSync; the icons show the new
     * value, using the on icons when it becomes true.
     */
    public static class OnClickSync implements View.OnClickListener {
        SavingBatteryActivity activity;

        public OnClickSync(SavingBatteryActivity activity){
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            if (!BatteryUtils.getSync()){
                activity.ivSync.setImageResource(R.drawable.ic_sync_on);
                activity.ivBgSync.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_bg_battery_on));
                BatteryUtils.setSync(true);
            }else {
                activity.ivSync.setImageResource(R.drawable.ic_sync);
                activity.ivBgSync.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_icon_bg_battery));
                BatteryUtils.setSync(false);
            }
        }
    }

    public static class OnClickTimeOut implements View.OnClickListener {
        SavingBatteryActivity activity;
        public OnClickTimeOut(SavingBatteryActivity activity) {
            this.activity = activity;
        }
        @Override
        public void onClick(View v) {
            // Reads the current timeout in milliseconds, or -1 when the setting is absent; -1
            // falls to the default branch and writes 15 s. A value outside the list, such as
            // 45000, also restarts the cycle at 15 s.
            int timeout = Settings.System.getInt(activity.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT,-1);
            activity.ivLockScreen.setColorFilter(Color.WHITE);
            // Each branch shows the next step and writes it: 15 s to 30 s, 1 m, 2 m, 5 m, 10 m, 30 m.
            // 30 min and any unlisted value go back to 15 s.
            switch (timeout) {
                // Example: a reading of 15000 shows the 30 s icon and writes 30000, so the next
                // click reads 30000 and moves to 1 min.
                case 15000:
                    activity.ivLockScreen.setImageResource(R.drawable.timeout_30s);
                    BatteryUtils.putTimeOut(activity,30000);
                    activity.ivLockScreen.setColorFilter(Color.BLUE);
                    // Every branch ends with the on-state background, so after any click this
                    // button shows as on.
                    activity.ivBgTimeOut.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_bg_battery_on));
                    break;
                case 30000:
                    activity.ivLockScreen.setImageResource(R.drawable.timeout_1m);
                    BatteryUtils.putTimeOut(activity,60000);
                    activity.ivLockScreen.setColorFilter(Color.BLUE);
                    activity.ivBgTimeOut.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_bg_battery_on));
                    break;
                case 60000:
                    activity.ivLockScreen.setImageResource(R.drawable.timeout_2m);
                    BatteryUtils.putTimeOut(activity,120000);
                    activity.ivLockScreen.setColorFilter(Color.BLUE);
                    activity.ivBgTimeOut.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_bg_battery_on));
                    break;
                case 120000:
                    activity.ivLockScreen.setImageResource(R.drawable.timeout_5m);
                    BatteryUtils.putTimeOut(activity,300000);
                    activity.ivLockScreen.setColorFilter(Color.BLUE);
                    activity.ivBgTimeOut.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_bg_battery_on));
                    break;
                case 300000:
                    activity.ivLockScreen.setImageResource(R.drawable.timeout_10m);
                    BatteryUtils.putTimeOut(activity,600000);
                    activity.ivLockScreen.setColorFilter(Color.BLUE);
                    activity.ivBgTimeOut.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_bg_battery_on));
                    break;
                case 600000:
                    activity.ivLockScreen.setImageResource(R.drawable.timeout_30m);
                    BatteryUtils.putTimeOut(activity,1800000);
                    activity.ivLockScreen.setColorFilter(Color.BLUE);
                    activity.ivBgTimeOut.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_bg_battery_on));
                    break;
                case 1800000:
                    activity.ivLockScreen.setImageResource(R.drawable.timeout_15s);
                    BatteryUtils.putTimeOut(activity,15000);
                    activity.ivLockScreen.setColorFilter(Color.BLUE);
                    activity.ivBgTimeOut.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_bg_battery_on));
                    break;
                default:
                    activity.ivLockScreen.setImageResource(R.drawable.timeout_15s);
                    BatteryUtils.putTimeOut(activity,15000);
                    activity.ivLockScreen.setColorFilter(Color.BLUE);
                    activity.ivBgTimeOut.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_bg_battery_on));
                    break;

            }
        }
    }

    /**
     * Switches screen brightness between half and full on alternate clicks, counting the clicks in
     * activity.countBrightness.
     */
    public static class OnClickBrightness implements View.OnClickListener {
        SavingBatteryActivity activity;
        public OnClickBrightness(SavingBatteryActivity activity){
            this.activity = activity;
        }
        @Override
        public void onClick(View v) {
            // Below API 23 the change is made without a permission check; from 23 on, only when
            // Settings.System.canWrite is true.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.System.canWrite(activity)) {
                // The counter goes to 1 and then to 2, where it is reset to 0, so clicks alternate
                // between 0.5 and 1.0. A counter starting at any value other than 0 or 1 matches
                // neither branch, and the current window brightness is applied again unchanged.
                activity.countBrightness++;
                if (activity.countBrightness == 1) {
                    activity.ivBrightness.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_brightness_medium));
                    activity.ivBgBrightNess.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_icon_bg_battery));
                    activity.layout.screenBrightness = (float) 0.5;
                } else if (activity.countBrightness == 2) {
                    activity.countBrightness = 0;
                    activity.ivBrightness.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_brightness_medium_on));
                    activity.ivBgBrightNess.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_bg_battery_on));
                    activity.layout.screenBrightness = (float) 1;
                }
                // The window attribute sets this activity's brightness, and the putInt below also
                // writes the system-wide setting.
                activity.getWindow().setAttributes(activity.layout);
                // The system setting takes 0 to 255: 0.5 becomes 127, since the int cast truncates
                // 127.5, and 1.0 becomes 255.
                Settings.System.putInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS,
                        (int)(activity.layout.screenBrightness * 255f));
            }
            // Runs on every click, so when permission is missing its settings screen opens after a
            // click that changed nothing.
            manageWriteSettings(activity);
        }
    }

    public static class OnClickAirPlane implements View.OnClickListener {
        private SavingBatteryActivity activity;
        public OnClickAirPlane(SavingBatteryActivity activity) {
            this.activity = activity;
        }
        @Override
        public void onClick(View v) {
            // Only opens the system airplane mode screen with request code 1; the icon is not
            // changed here.
            Intent intent = new Intent(Settings.ACTION_AIRPLANE_MODE_SETTINGS);
            activity.startActivityForResult(intent,1);
        }
    }

    public static class OnClickBluetooth implements View.OnClickListener {
        private SavingBatteryActivity activity;
        public OnClickBluetooth(SavingBatteryActivity activity) {
            this.activity = activity;
        }
        @Override
        public void onClick(View v) {
            // Each branch sets the icons for the state being switched to before asking the adapter
            // to change. While Bluetooth is turning off, a click turns it back on; while it is
            // turning on, a click does nothing.
            if (activity.bluetoothAdapter.getState() == BluetoothAdapter.STATE_ON) {
                activity.ivBluetooth.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_bluetooth));
                activity.ivBgBluetooth.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_icon_bg_battery));
                activity.bluetoothAdapter.disable();
            } else if (activity.bluetoothAdapter.getState() == BluetoothAdapter.STATE_OFF){
                activity.ivBluetooth.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_bluetooth_on));
                activity.ivBgBluetooth.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_bg_battery_on));
                activity.bluetoothAdapter.enable();
            } else if (activity.bluetoothAdapter.getState() == BluetoothAdapter.STATE_TURNING_OFF){
                activity.ivBluetooth.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_bluetooth_on));
                activity.ivBgBluetooth.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_bg_battery_on));
                activity.bluetoothAdapter.enable();
            }
        }
    }

    public static class OnClickGps implements View.OnClickListener {
        private SavingBatteryActivity activity;
        public OnClickGps(SavingBatteryActivity activity){
            this.activity = activity;
        }
        @Override
        public void onClick(View v) {
            // Stores the current GPS provider state on the activity as isCheckLocation before
            // choosing a branch.
            activity.isCheckLocation = activity.locationManager.isProviderEnabled( LocationManager.GPS_PROVIDER );
            // The icons show the state read before the settings screen opens. The request code is
            // 1 when GPS was off and 0 when it was on.
            if (!activity.isCheckLocation) {
                activity.ivGps.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_location));
                activity.ivBgGps.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_icon_bg_battery));
                activity.startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS),1);
            }else {
                activity.ivGps.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_location_on));
                activity.ivBgGps.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_bg_battery_on));
                activity.startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS),0);
            }
        }
    }

    public static class OnClickSound implements View.OnClickListener {
        private SavingBatteryActivity activity;
        public OnClickSound(SavingBatteryActivity activity){
            this.activity = activity;
        }
        @Override
        public void onClick(View v) {
            NotificationManager notificationManager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
            // Policy access is checked from API 24, where silencing the ringer needs it. Lower
            // levels change the ringer mode directly.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // Without access the ringer is left alone: the access settings screen opens and a
                // toast asking to turn access on is shown twice.
                if (!notificationManager.isNotificationPolicyAccessGranted()) {
                    Intent intent = new Intent(Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS);
                    activity.startActivity(intent);
                    for (int i = 0; i < 2; i++) {
                        Toast.makeText(activity,"To use this feature please turn on Access for Battery Saver",Toast.LENGTH_LONG).show();
                    }
                } else {
                    activity.audioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
                    int ringerMode = activity.audioManager.getRingerMode();
                    // Each click moves the ringer one step: normal to silent, silent to vibrate,
                    // vibrate to normal. The icons are set for the mode being switched to.
                    if (ringerMode == AudioManager.RINGER_MODE_NORMAL){
                        activity.ivSound.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_volume));
                        activity.ivBgSound.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_icon_bg_battery));
                        activity.audioManager.setRingerMode(AudioManager.RINGER_MODE_SILENT);
                    }else if (ringerMode == AudioManager.RINGER_MODE_SILENT) {
                        activity.ivSound.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_volume_virber));
                        activity.ivBgSound.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_bg_battery_on));
                        activity.audioManager.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
                    } else if (ringerMode == AudioManager.RINGER_MODE_VIBRATE){
                        activity.ivSound.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_volume_on));
                        activity.ivBgSound.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_bg_battery_on));
                        activity.audioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
                    }

                }
            } else {
                // Same cycle as above, with no access check.
                activity.audioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
                int ringerMode = activity.audioManager.getRingerMode();
                if (ringerMode == AudioManager.RINGER_MODE_NORMAL){
                    activity.ivSound.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_volume));
                    activity.ivBgSound.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_icon_bg_battery));
                    activity.audioManager.setRingerMode(AudioManager.RINGER_MODE_SILENT);
                }else if (ringerMode == AudioManager.RINGER_MODE_SILENT) {
                    activity.ivSound.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_volume_virber));
                    activity.ivBgSound.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_bg_battery_on));
                    activity.audioManager.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
                } else if (ringerMode == AudioManager.RINGER_MODE_VIBRATE){
                    activity.ivSound.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_volume_on));
                    activity.ivBgSound.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_bg_battery_on));
                    activity.audioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
                }
            }
        }
    }

    public static class OnClickWifi implements View.OnClickListener {
        private SavingBatteryActivity activity;
        public OnClickWifi(SavingBatteryActivity activity) {
            this.activity = activity;
        }
        @Override
        public void onClick(View v) {
                // The new state is the opposite of isWifiEnabled at the moment of the click, and
                // the icons follow it.
                if (activity.wifiManager.isWifiEnabled()) {
                    activity.wifiManager.setWifiEnabled( false );
                    activity.ivWifi.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_wifi));
                    activity.ivBgWifi.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_icon_bg_battery));
                } else {
                    activity.wifiManager.setWifiEnabled( true );
                    activity.ivWifi.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_wifi_on));
                    activity.ivBgWifi.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_bg_battery_on));

                }
        }
    }

    public static class OnClickData implements View.OnClickListener {
        private SavingBatteryActivity activity;
        public OnClickData(SavingBatteryActivity activity){
            this.activity = activity;
        }
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(Intent.ACTION_MAIN);
            // Targets the platform Settings app's data usage screen by explicit class name. Where
            // that activity does not exist, the wireless and network settings open instead.
            intent.setComponent(new ComponentName("com.android.settings", "com.android.settings.Settings$DataUsageSummaryActivity"));
            // Starts the screen in a new task and clears any activities above an existing copy of
            // it.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            try {
                activity.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                // The fallback screen is started without the flags set above.
                activity.startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
            }
        }
    }
}
