/*
 * Lets the user pick a value on an IndicatorSeekBar and keeps it in PrefUtils. The bar starts at
 * the stored value, and each seek event writes the new progress right away, so no separate save
 * step exists. Next opens QualityActivity on top of this screen, while back and the title-bar back
 * both finish it.
 */
package com.rendatra.cleaner.module.speedgame.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.rendatra.cleaner.R;
import com.rendatra.cleaner.ui.BaseLinearLayoutActivity;
import com.rendatra.cleaner.utils.PrefUtils;
import com.warkiz.widget.IndicatorSeekBar;
import com.warkiz.widget.OnSeekChangeListener;
import com.warkiz.widget.SeekParams;

public class SelectResolutionActivity extends BaseLinearLayoutActivity {

    IndicatorSeekBar indicatorSeekBar;
    Button btNext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayoutView(R.layout.activity_select_resolution);
        setBackgroundResourceView(R.drawable.bg_gradient_blue);
        setImageResourceView(R.drawable.title_back_selector);
        setTextVIew( getResources().getString(R.string.tool_gfx));
        getSupportActionBar().hide();

        indicatorSeekBar = findViewById(R.id.seekBar);

        // Restores the last saved position, so reopening the screen shows the previous choice.
        indicatorSeekBar.setProgress(PrefUtils.getInstance(this).getValueProcess());
        indicatorSeekBar.setOnSeekChangeListener(new OnSeekChangeListener() {
            @Override
            public void onSeeking(SeekParams seekParams) {
                // Saves on every seek event, not only when the drag ends, so the stored value
                // follows the bar even if the user leaves without pressing Next.
                PrefUtils.getInstance(getApplicationContext()).putProcess(seekParams.progress);
            }

            @Override
            public void onStartTrackingTouch(IndicatorSeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(IndicatorSeekBar seekBar) {

            }
        });

        btNext = findViewById(R.id.nextBtn);
        btNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SelectResolutionActivity.this, QualityActivity.class);
                // This screen is not finished, so back from QualityActivity returns here with the
                // bar still set.
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onNoDoubleClick(View view) {
        int id = view.getId();
        // Only the title-bar back id closes the screen; every id is still passed on to the
        // superclass.
        if (id == R.id.top_left_id) {
            finish();
        }
        super.onNoDoubleClick(view);
    }

    @Override
    public void onBackPressed() {
        finish();
        super.onBackPressed();
    }
}
