/*
 * Shows reminder switches for memory, battery and cache cleaning, restores each from SharedPref,
 * and writes each change back under the same key. Layout setup runs through the base class first,
 * because the background, icon and title setters need the views it builds.
 */
package com.rendatra.cleaner.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;

import androidx.appcompat.widget.SwitchCompat;

import com.rendatra.cleaner.R;
import com.rendatra.cleaner.utils.SharedPref;

public class NoticeActivity extends BaseLinearLayoutActivity {

  SwitchCompat scMemory, scCpu, scBattery, scClean, scSetting;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setLayoutView(R.layout.activity_notice);
    setBackgroundResourceView(R.drawable.clean_shape_bg_1);
    setImageResourceView(R.drawable.title_back_selector);
    setTextVIew(getResources().getString(R.string.notice_msg));
    getSupportActionBar().hide();
    scMemory = findViewById(R.id.switch_memory);
    scCpu = findViewById(R.id.switch_cpu);
    scBattery = findViewById(R.id.switch_battery);
    scClean = findViewById(R.id.switch_cache);
    // The CPU switch is only turned on here; it gets no listener and no stored key.
    scCpu.setChecked(true);
    scMemory.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Inside this callback, scMemory.isChecked() equals isChecked, so the stored value is
        // simply the new switch state.
        if (scMemory.isChecked()) {
          SharedPref.putKeyBoolean(getApplicationContext(), "remind_enable_memory", true);
        } else {
          SharedPref.putKeyBoolean(getApplicationContext(), "remind_enable_memory", false);
        }
      }
    });

    scBattery.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (scBattery.isChecked()) {
          SharedPref.putKeyBoolean(getApplicationContext(), "remind_enable_batterysaver", true);

        } else {
          SharedPref.putKeyBoolean(getApplicationContext(), "remind_enable_batterysaver", false);

        }
      }
    });
    scClean.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (scClean.isChecked()) {
          SharedPref.putKeyBoolean(getApplicationContext(), "remind_enable_cleanner", true);
        } else {
          SharedPref.putKeyBoolean(getApplicationContext(), "remind_enable_cleanner", false);
        }
      }
    });

    // Listeners are attached before these calls, so a stored value that differs from the layout's
    // initial state fires the listener, which writes that same value back.
    scMemory.setChecked(SharedPref.getKeyBoolean(getApplicationContext(), "remind_enable_memory"));
    scClean.setChecked(SharedPref.getKeyBoolean(getApplicationContext(), "remind_enable_cleanner"));
    scBattery.setChecked(SharedPref.getKeyBoolean(getApplicationContext(), "remind_enable_batterysaver"));
  }

  /**
   * The bar's back button closes this screen; it arrives here only after the base class debounce.
   */
  @Override protected void onNoDoubleClick(View v) {
    if (v.getId() == R.id.top_left_id) {
      NoticeActivity.this.finish();
    }
    super.onNoDoubleClick(v);
  }
}
