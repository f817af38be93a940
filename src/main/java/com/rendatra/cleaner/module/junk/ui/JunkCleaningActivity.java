/*
 * Screen that plays the vacuum animation while ProcessScanTask runs. Each item the scan reports
 * has its package icon pushed into the cleaner view. When the scan finishes, its items are merged
 * into the single group keyed 0 and their sizes are summed. After a fixed pause the screen opens
 * SafeResultActivity. The group map must be filled in onCreate before the scan starts, because
 * onFinish reads key 0 without a null check.
 */
package com.rendatra.cleaner.module.junk.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.rendatra.cleaner.R;
import com.rendatra.cleaner.module.junk.callback.IScanCallback;
import com.rendatra.cleaner.module.junk.model.JunkGroup;
import com.rendatra.cleaner.module.junk.model.JunkInfo;
import com.rendatra.cleaner.module.junk.task.ProcessScanTask;
import com.rendatra.cleaner.module.virus.utils.StaticTools;
import com.rendatra.cleaner.ui.BaseLinearLayoutActivity;
import com.rendatra.cleaner.ui.SafeResultActivity;
import com.rendatra.cleaner.widget.VacuumCleanerView;

import java.util.ArrayList;
import java.util.HashMap;

public class JunkCleaningActivity extends BaseLinearLayoutActivity implements VacuumCleanerView.OnFinish {

    private VacuumCleanerView mCleanerView;
    /**
     * Maps a group index to its group; only index 0 is ever filled.
     */
    private HashMap<Integer, JunkGroup> mJunkGroups = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayoutView(R.layout.activity_junk_cleaning);
        setBackgroundResourceView(R.drawable.clean_shape_bg_1);
        setImageResourceView(R.drawable.title_back_selector);
        setTextVIew(getResources().getString(R.string.junk_clear));
        getSupportActionBar().hide();

        mCleanerView = findViewById(R.id.vcv_cleaning);
        getIntent().getExtras();
        mJunkGroups = new HashMap<>();

        // The loop runs once, with i = 0, so only case 0 executes. It creates one group named
        // after process_clean, with an empty children list ready for onFinish.
        for (int i = 0; i < 1; i++) {
            JunkGroup mGroup = new JunkGroup();
            switch (i) {
                case 0:
                    mGroup.mName = getString(R.string.process_clean);
                    mGroup.mChildren = new ArrayList<>();
                    mJunkGroups.put(i, mGroup);
                    break;
                default:
                    break;
            }
        }
        // The listener is registered before the scan starts, so the view already has its callback
        // when the first icons arrive.
        mCleanerView.setListener(this);
        getAppJunkClean();
    }


    public void getAppJunkClean() {
        new ProcessScanTask(this, new IScanCallback() {
            @Override
            public void onBegin() {

            }

            @Override
            public void onProgress(final JunkInfo junkInfo) {
                // The scan calls this from its worker thread; the view's icon queue belongs to the
                // UI thread, which takes icons off it on each frame.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Any exception from the icon lookup is printed and that single icon
                            // is skipped, so one bad item does not end the animation.
                            mCleanerView.addIcon(StaticTools.getIconFromPackage(junkInfo.mPackageName, JunkCleaningActivity.this));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }

            @Override
            public void onFinish(ArrayList<JunkInfo> memorys) {
                // mSize is increased rather than replaced. For example, children of 100 and 250
                // bytes raise it by 350.
                JunkGroup mGroup = mJunkGroups.get(0);
                mGroup.mChildren.addAll(memorys);
                for (JunkInfo child : memorys) {
                    mGroup.mSize += child.mSize;
                }
                try {
                    // This blocks whichever thread delivers onFinish for 6.2 seconds before the
                    // result screen is started.
                    Thread.sleep(6200);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                Intent i = new Intent(JunkCleaningActivity.this, SafeResultActivity.class);
                // The key and the value of this extra are both "memory_junk".
                i.putExtra("memory_junk","memory_junk");
                startActivity(i);
            }
        }).execute();
    }

    /**
     * Navigation is driven by the scan's onFinish, not by the end of the animation.
     */
    @Override
    public void onAnimationComplete() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onNoDoubleClick(View view) {
        // The top-left title button closes this screen.
        if (view.getId() == R.id.top_left_id) {
            finish();
        }
        if (view.getId() == R.id.top_right_ids) {
            Intent viewIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.google.com.vn/"));
            startActivity(viewIntent);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
}
