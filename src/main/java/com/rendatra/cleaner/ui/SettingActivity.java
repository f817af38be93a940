/*
 * Hosts the settings screen, where the user toggles the notification service and real-time
 * protection and picks the temperature unit. onCreate reads the stored state from SharedPref into
 * the switches and the unit label, and only then attaches the switch listeners. From then on each
 * listener writes the new state back to SharedPref and starts or stops its service. Clicks go
 * through onNoDoubleClick: they open the notice screen, open the unit dialog, or return to
 * MainActivity. The back button and the top-left view both replace the whole task with
 * MainActivity.
 */
package com.rendatra.cleaner.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import androidx.appcompat.widget.SwitchCompat;

import com.rendatra.cleaner.R;
import com.rendatra.cleaner.service.AutoProtectService;
import com.rendatra.cleaner.service.NotificationUiService;
import com.rendatra.cleaner.utils.SharedPref;
import com.rendatra.cleaner.widget.FontText;

import java.util.Locale;

public class SettingActivity extends BaseLinearLayoutActivity implements View.OnClickListener {

    SwitchCompat  scNotice, scRealTimeProtect;
    LinearLayout llNotice, llTemperatureUnit;
    int position = 0;
    FontText tvTemperatureUnit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayoutView(R.layout.activity_setting);
        setBackgroundResourceView(R.drawable.clean_shape_bg_1);
        setImageResourceView(R.drawable.title_back_selector);
        setTextVIew(getResources().getString(R.string.setting));
        getSupportActionBar().hide();

        llNotice = findViewById(R.id.lly_notice);
        llNotice.setOnClickListener(this);
        tvTemperatureUnit = findViewById(R.id.tv_tem_unit);
        llTemperatureUnit = findViewById(R.id.ll_temperature_unit);
        llTemperatureUnit.setOnClickListener(this);
        scNotice = findViewById(R.id.sc_notice);
        scRealTimeProtect = findViewById(R.id.sc_protect);
        // The real-time protection switch shows the stored state, on when nothing is stored yet.
        // Set before its listener below, so this does not start or stop the service.
        scRealTimeProtect.setChecked(SharedPref.getKeyBoolean(getApplicationContext(), SharedPref.key_realime_protect));

        // The notification toggle is stored as whether a key is present, not as a boolean. This
        // runs before the listener below is attached, so setting the switch here does not start or
        // stop the service.
        if (SharedPref.check(getApplicationContext(), SharedPref.key_notification_toggle)){
            scNotice.setChecked(true);
        }else{
            scNotice.setChecked(false);
        }

        // The unit label comes from which key is present. Celsius wins if both keys exist, and
        // Celsius is also the default when neither key exists.
        if (SharedPref.check(getApplicationContext(), SharedPref.key_temperature_C)){
            tvTemperatureUnit.setText(SharedPref.key_temperature_C);
        }else if (SharedPref.check(this, SharedPref.key_temperature_F)){
            tvTemperatureUnit.setText(SharedPref.key_temperature_F);
        }else{
            tvTemperatureUnit.setText(SharedPref.key_temperature_C);
        }

        // Attaching this listener after the initial setChecked calls keeps the restored state from
        // starting or stopping the service.
        scNotice.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            // One Intent is built per listener and reused on every toggle, so the action set below
            // replaces the previous one.
            Intent serviceIntent = new Intent(SettingActivity.this, NotificationUiService.class);

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){
                    SharedPref.putKey(getApplicationContext(), SharedPref.key_notification_toggle, SharedPref.key_notification_toggle);
                    serviceIntent.setAction("ACTION_START_FOREGROUND_SERVICE");
                    // From Android 8 onward a service started from the background must be started
                    // as a foreground service. Below that a plain startService is used.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        getApplicationContext().startForegroundService(serviceIntent);
                    } else {
                        //below oreo
                        getApplicationContext().startService(serviceIntent);
                    }
                }else {
                    // The key is removed rather than set to false, so the presence check in onCreate
                    // reads the switch as off.
                    SharedPref.remove(getApplicationContext(), SharedPref.key_notification_toggle);
                    serviceIntent.setAction("ACTION_STOP_FOREGROUND_SERVICE");
                    stopService(serviceIntent);
                }
            }
        });

        scRealTimeProtect.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            Intent serviceIntent = new Intent(SettingActivity.this, AutoProtectService.class);

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The boolean is saved before the service call, so the stored state follows the
                // switch even if starting the service throws.
                SharedPref.putKeyBoolean(getApplicationContext(), SharedPref.key_realime_protect, isChecked);
                if (isChecked) {
                    getApplicationContext().startService(serviceIntent);
                } else {
                    getApplicationContext().stopService(serviceIntent);
                }
            }
        });
    }

    @Override
    protected void onNoDoubleClick(View view) {
        super.onNoDoubleClick(view);
        // The ids handled here are the notice row, the temperature row and top_left_id. Other ids
        // fall through with no action.
        switch (view.getId()) {
            case R.id.lly_notice:
                Intent intent = new Intent(SettingActivity.this, NoticeActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                break;

            case R.id.ll_temperature_unit:
                getCelciusOrFarenheit();
                break;

            case R.id.top_left_id:
                Intent mainIntent = new Intent(SettingActivity.this, MainActivity.class);
                // NEW_TASK together with CLEAR_TASK clears the current task, so MainActivity
                // becomes its only activity and back will not return here.
                mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(mainIntent);
                finish();
                break;
        }
    }

    /**
     * Sets the process-wide default Locale and pushes a Configuration carrying only that locale
     * into the base context's resources. It then stores the language code under "Lang" through
     * SharedPref.putKey.
     */
    public void setLocale(String lang) {

        Locale myLocale = new Locale(lang);
        Locale.setDefault(myLocale);
        Configuration config = new Configuration();
        config.locale = myLocale;
        getBaseContext().getResources().updateConfiguration(config,
                getBaseContext().getResources().getDisplayMetrics());
        SharedPref.putKey(getBaseContext(), "Lang", lang);
    }

    /**
     * Shows a two-item list dialog and returns the shown AlertDialog. Picking an item dismisses
     * the dialog, then updates the label and the stored unit.
     */
    public AlertDialog getCelciusOrFarenheit(){
        AlertDialog.Builder builder = new AlertDialog.Builder(SettingActivity.this);
        builder.setTitle(getResources().getString(R.string.title_desc_temp));
        // The list labels are the key strings themselves, so index 0 is Celsius and index 1 is
        // Fahrenheit.
        final String[] unit = {SharedPref.key_temperature_C, SharedPref.key_temperature_F};
        builder.setItems(unit, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                switch (i){
                    case 0:
                        tvTemperatureUnit.setText(SharedPref.key_temperature_C);
                        // The other unit's key is removed so that only one unit key exists. The
                        // presence check in onCreate depends on this.
                        SharedPref.remove(getApplicationContext(), SharedPref.key_temperature_F);
                        SharedPref.putKey(getApplicationContext(), SharedPref.key_temperature_C, "dgreeC");
                        break;
                    case 1:
                        tvTemperatureUnit.setText(SharedPref.key_temperature_F);
                        SharedPref.remove(getApplicationContext(), SharedPref.key_temperature_C);
                        SharedPref.putKey(getApplicationContext(), SharedPref.key_temperature_F, "dgreeF");
                        break;
                }
            }
        });
        return builder.show();
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent(SettingActivity.this, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }
}
