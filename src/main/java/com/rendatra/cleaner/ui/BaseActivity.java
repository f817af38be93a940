/*
 * Debounces clicks for subclass screens. onClick keeps the last clicked view id and time, drops a
 * quick repeat on the same view, and passes every other click to the onNoDoubleClick hook that
 * subclasses override.
 */
package com.rendatra.cleaner.ui;

import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import java.util.Calendar;
import java.util.List;

/**
 * 基类Activity
 */
public class BaseActivity extends AppCompatActivity implements View.OnClickListener {

  private int lastClickId = 0;
  private long lastClickTime = 0;
  protected List<Integer> number = null;


  /**
   * A dropped click still refreshes the stored time, so clicks on one view at 0, 500 and 1200 ms
   * let only the first through; a click on another view always passes.
   */
  @Override public void onClick(View v) {
    long currentTime = Calendar.getInstance().getTimeInMillis();
    if (lastClickId != v.getId()) {
      if (number != null) {
        number.contains(v.getId());
      }
    } else if (currentTime - lastClickTime <= 800) {
      // repeated click on the same view within 800 ms is ignored
      lastClickId = v.getId();
      lastClickTime = currentTime;
      return;
    }
    lastClickId = v.getId();
    lastClickTime = currentTime;
    onNoDoubleClick(v);
  }

  @Override protected void onDestroy() {
    super.onDestroy();

  }

  /**
   * True only while the activity is neither finishing nor destroyed.
   */
  protected boolean isFinishs() {
    return !isFinishing() && !isDestroyed();
  }

  @Override protected void onResume() {
    try {
      super.onResume();
    } catch (Exception e) {
    }
  }

  protected void onNoDoubleClick(View v) {
  }

}
