/*
 * Shows a titled screen with the shared background and back image, and returns to MainActivity
 * when the title back button is tapped.
 */
package com.rendatra.cleaner.module.memory.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.rendatra.cleaner.R;
import com.rendatra.cleaner.ui.BaseLinearLayoutActivity;
import com.rendatra.cleaner.ui.MainActivity;

public class SuccessCleanActivity extends BaseLinearLayoutActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(null,true);
        setContentView(null,true);
        setBackgroundResourceView(R.drawable.clean_shape_bg_1);
        setImageResourceView(R.drawable.title_back_selector);
        setTextVIew(getString(R.string.memory_speed_up));
        getSupportActionBar().hide();
    }

    @Override
    public void onClick(View view) {
        // The base class handles the click first, then a tap on the back button also opens
        // MainActivity and closes this screen.
        super.onClick(view);
        if (view.getId() == R.id.top_left_id) {
            startActivity(new Intent(getApplicationContext(), MainActivity.class));
            this.finish();
        }
    }
}
