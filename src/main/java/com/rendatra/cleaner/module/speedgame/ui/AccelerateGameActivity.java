/*
 * Runs the game-acceleration screen. It keeps a database list of installed apps, shows the ones
 * marked as checked in a grid, and displays a RAM percentage, a RAM gauge and a ping result.
 * onCreate creates the database if needed and reloads the app rows at most once per day, using a
 * timestamp stored in SharedPref. It then filters the checked rows into listChoose, which the
 * adapter, the shortcut image and the shortcut button all share. The adapter's refresh callback
 * and the top-right button rebuild listChoose from the database in place, and back and top-left
 * both go through isCheckItem.
 */
package com.rendatra.cleaner.module.speedgame.ui;

import android.app.AlarmManager;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rendatra.cleaner.R;
import com.rendatra.cleaner.db.MemoryHelper;
import com.rendatra.cleaner.module.speedgame.AccGameAdapter;
import com.rendatra.cleaner.module.speedgame.AcclerateGameItem;
import com.rendatra.cleaner.module.speedgame.IRefreshCall;
import com.rendatra.cleaner.module.speedgame.Utils;
import com.rendatra.cleaner.ui.BaseLinearLayoutActivity;
import com.rendatra.cleaner.utils.SharedPref;
import com.rendatra.cleaner.utils.UnifiedNativeUtils;
import com.sccomponents.gauges.ScArcGauge;
import com.sccomponents.gauges.ScCopier;
import com.sccomponents.gauges.ScGauge;
import com.sccomponents.gauges.ScNotches;
import com.sccomponents.gauges.ScPointer;
import com.sccomponents.gauges.ScWriter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class AccelerateGameActivity extends BaseLinearLayoutActivity implements View.OnClickListener {
    TextView tvPing, tvRam, tvCpu, tv_gfx, tv_performent;
    GridView gridView;
    AccGameAdapter accGameAdapter;
    List<AcclerateGameItem> list;
    MemoryHelper memoryHelper;
    Handler handler;
    ImageView ivShortcut;
    RelativeLayout rlCreateShotCut;
    /**
     * Holds only the checked items. The adapter is given this same instance, and it is cleared and
     * refilled but never reassigned, so notifyDataSetChanged shows the new contents.
     */
    List<AcclerateGameItem> listChoose = new ArrayList<>();
    /**
     * SharedPref key for the millisecond time of the last full app-list load.
     */
    private final String keyTime = "timecreate";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayoutView(R.layout.activity_accelerate_game);
        setBackgroundResourceView(R.drawable.bg_blue);
        setImageResourceView(R.drawable.title_back_selector);
        setTextVIew(getResources().getString(R.string.commonfun_item_gameacc));
        getSupportActionBar().hide();
        tv_gfx = findViewById(R.id.tv_gfx);
        tv_performent = findViewById(R.id.tv_performent);
        tvPing = findViewById(R.id.tv_ping);
        tvRam = findViewById(R.id.tv_ram_percent);
        tvCpu = findViewById(R.id.tv_cpu_temp);
        gridView = findViewById(R.id.grid_view);
        ivShortcut = findViewById(R.id.iv_short_cut);
        rlCreateShotCut = findViewById(R.id.rly_create_shortcut);
        new UnifiedNativeUtils().refreshAd(this, 1);
        tv_gfx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), QualityActivity.class);
                startActivity(intent);
            }
        });
        memoryHelper = new MemoryHelper(this);
        try {
            // An IOException is only logged, and the checks below still run against memoryHelper.
            memoryHelper.isCreateDatabase();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Refresh the stored game list when it is missing or older than a day
        if (memoryHelper.checkData()) {
            // Example: with the stored time 25 hours back, the difference is 90,000,000 ms, which
            // is above the 86,400,000 ms in a day, so the list is reloaded. At 23 hours it is kept
            // as is.
            if (System.currentTimeMillis() - SharedPref.getKeyLong(getApplicationContext(), keyTime) > AlarmManager.INTERVAL_DAY) {
                // The timestamp is written before the reload, so the next reload waits a full day
                // from this point.
                SharedPref.putKeyLong(this, keyTime, System.currentTimeMillis());
                // Existing rows are cleared before re-inserting, so the installed apps are not
                // stored twice. The picked games stay picked.
                List<String> picked = new ArrayList<>();
                for (AcclerateGameItem item : memoryHelper.getListAppGame(this)) {
                    if (item.isChecked) {
                        picked.add(item.packageName);
                    }
                }
                List<AcclerateGameItem> apps = new Utils().getAllApps(this);
                for (AcclerateGameItem item : apps) {
                    // An app that is newly installed starts unchecked. An app that is no longer
                    // returned by getAllApps drops out, because only apps is inserted again.
                    item.isChecked = picked.contains(item.packageName);
                }
                memoryHelper.deleteApp();
                memoryHelper.insertAddGame(apps);
            }
        } else {
            // No stored data yet: the timestamp is set and the full app list is inserted with no
            // delete step.
            SharedPref.putKeyLong(getApplicationContext(), keyTime, System.currentTimeMillis());
            memoryHelper.insertAddGame(new Utils().getAllApps(this));
        }
        // list is read back from the database, so it reflects what was just inserted. listChoose
        // keeps only the rows with isChecked set.
        list = memoryHelper.getListAppGame(this);
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).isChecked) {
                listChoose.add(list.get(i));
            }
        }
        // The adapter invokes this callback. It replaces list with a fresh read, refills
        // listChoose in place and invalidates the grid's views so visible cells redraw.
        accGameAdapter = new AccGameAdapter(this, listChoose, new IRefreshCall() {
            @Override
            public void onRefresh() {
                list.clear();
                listChoose.clear();
                list = memoryHelper.getListAppGame(AccelerateGameActivity.this);
                for (int i = 0; i < list.size(); i++) {
                    if (list.get(i).isChecked) {
                        listChoose.add(list.get(i));
                    }
                }
                accGameAdapter.notifyDataSetChanged();
                gridView.invalidateViews();
            }
        });
        gridView.setAdapter(accGameAdapter);
        ScArcGauge gauge = findViewById(R.id.gauge);
        // getPercentRam is called again for each use below. The int cast truncates, so 66.8
        // becomes 66.
        gauge.setHighValue((int) new Utils().getPercentRam(this));
        // Above 66 shows high, and above 30 up to 66 shows medium. At 30 or less the text is left
        // as the layout set it. Example: 45 gives medium.
        if (new Utils().getPercentRam(this) > 66) {
            tv_performent.setText(getResources().getString(R.string.high));
        } else if (new Utils().getPercentRam(this) > 30) {
            tv_performent.setText(getResources().getString(R.string.medium));
        }

        gauge.setOnEventListener(new ScGauge.OnEventListener() {
            @Override
            public void onValueChange(float v, float value) {
            }
        });
        gauge.setOnDrawListener(new ScGauge.OnDrawListener() {
            @Override
            public void onBeforeDrawPointer(ScPointer.PointerInfo pointerInfo) {
                pointerInfo.source.getTag();
            }

            @Override
            public void onBeforeDrawToken(ScWriter.TokenInfo tokenInfo) {
            }

            @Override
            public void onBeforeDrawNotch(ScNotches.NotchInfo notchInfo) {
            }

            @Override
            public void onBeforeDrawCopy(ScCopier.CopyInfo copyInfo) {
            }
        });
        // The ping runs on a background thread and fills tvPing later.
        getPingScan();
        tvRam.setText(" : " + (int) new Utils().getPercentRam(this) + "%");
        // The image is built from the checked apps as they stand at this point in onCreate.
        ivShortcut.setImageBitmap(Utils.getImageShortCut(this, listChoose));
        rlCreateShotCut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses listChoose as it is at click time, so it includes changes made through the
                // adapter.
                new Utils().createShortcut(AccelerateGameActivity.this, listChoose);
            }
        });
    }


    /**
     * Top-left leaves selection mode or closes the screen. Top-right writes the items flagged for
     * deletion and then reloads. super.onNoDoubleClick runs in both cases.
     */
    @Override
    protected void onNoDoubleClick(View v) {
        if (v.getId() == R.id.top_left_id) {
            isCheckItem();
        } else if (v.getId() == R.id.top_right_ids) {
            for (int i = 0; i < listChoose.size(); i++) {
                if (listChoose.get(i).isDelete) {
                    // Each checked item flagged isDelete gets "false" written through
                    // updatedetails. The reload below then rebuilds listChoose from what the
                    // database now holds.
                    memoryHelper.updatedetails(listChoose.get(i), "false");
                }
            }
            list.clear();
            listChoose.clear();
            list = memoryHelper.getListAppGame(this);
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).isChecked) {
                    listChoose.add(list.get(i));
                }
            }
            accGameAdapter.notifyDataSetChanged();
        }
        super.onNoDoubleClick(v);
    }

    /**
     * The ping blocks on AsyncTask's shared pool, not the UI thread, and the text view is touched
     * only through runOnUiThread. On API 26 and below no ping runs and tvPing keeps its layout
     * text.
     */
    private void getPingScan() {
        AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O) {
                    final String ping = new Utils().ping("www.google.com");
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            tvPing.setText(" : " + ping);
                        }
                    });

                }
            }
        });
    }


    /**
     * In selection mode this clears every item's delete flag, turns check mode off and redraws.
     * Otherwise it finishes the activity. While accGameAdapter is null it does nothing.
     */
    private void isCheckItem() {
        if (accGameAdapter != null) {
            if (accGameAdapter.isCheckClick()) {
                for (AcclerateGameItem item : listChoose) {
                    item.setDelete(false);
                }
                accGameAdapter.setCheckClick(false);
                accGameAdapter.notifyDataSetChanged();
                gridView.invalidate();
            } else {
                finish();
                super.onBackPressed();
            }

        }
    }

    /**
     * Back is routed through isCheckItem, so the first press leaves selection mode instead of
     * closing the screen.
     */
    @Override
    public void onBackPressed() {
        isCheckItem();
    }
}
