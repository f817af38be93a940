/*
 * Scans apps running in the background, lists them with every row selected, and cleans the ticked
 * ones with an animation. The scan task is posted to the scanning view. Its callbacks post
 * messages to a handler on the main thread, and the finish message hands the result list to
 * getMemoryScanFinish, which builds the adapter. A row checkbox or the select-all box keeps the
 * count and total size in step with the adapter selection. The clean button kills the ticked
 * processes on a pool thread, removes their records and starts CleanAnimPresent. That class's
 * onProgress callback walks the checked rows, and messages 4 and 6 then end the animation.
 */
package com.rendatra.cleaner.module.memory.ui;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.rendatra.cleaner.R;
import com.rendatra.cleaner.db.MemoryHelper;
import com.rendatra.cleaner.module.memory.CallBack;
import com.rendatra.cleaner.module.memory.MemoryScanningView;
import com.rendatra.cleaner.module.memory.OnListenerCheckBox;
import com.rendatra.cleaner.module.memory.adapter.MemoryRecyclerViewAdapter;
import com.rendatra.cleaner.module.memory.model.MemoryBean;
import com.rendatra.cleaner.module.memory.task.GetAppBgScanTask;
import com.rendatra.cleaner.module.memory.utils.ProcessFile;
import com.rendatra.cleaner.ui.BaseLinearLayoutActivity;
import com.rendatra.cleaner.ui.MainActivity;
import com.rendatra.cleaner.utils.SetupDimention;
import com.rendatra.cleaner.widget.CleanAnimPresent;
import com.rendatra.cleaner.widget.InitAnimation;

import java.lang.ref.WeakReference;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class ManageMemoryActivity extends BaseLinearLayoutActivity implements OnListenerCheckBox, View.OnClickListener, InitAnimation.OnListener {
    /**
     * Only code 3 is acted on; it carries the scanned list in msg.obj. Codes 1 and 2 are received
     * and ignored. The handler also uses the unnamed codes 4 and 6.
     */
    public static final int MSG_APP_RUNING_BEGIN = 1;
    public static final int MSG_APP_RUNING_POS = 2;
    public static final int MSG_APP_RUNING_FINISH = 3;
    /**
     * Number of rows currently ticked. It is set to the list size when the scan finishes and moves
     * by one on each row toggle.
     */
    private int count;
    public MemoryScanningView memoryScanningView;
    private RecyclerView recyclerView;
    private MemoryRecyclerViewAdapter memoryAdapter;
    private List<MemoryBean> memory;
    /**
     * Summed size of the ticked rows, handed to CleanAnimPresent when cleaning starts.
     */
    private long size;
    private TextView tvSpace, tvSizeUnit;
    private TextView tvNum;
    private CheckBox cbApps;
    private TextView appnum;
    private TextView tv_clean;
    private Handler handler;
    private LinearLayout llRoot;
    /**
     * Total size of every scanned entry, restored into size when the select-all box is ticked.
     */
    private long sumSize;
    private MemoryHelper memoryHelper;
    private CleanAnimPresent cleanAnimPresent;
    /**
     * Index passed to cancelAnim for each cleaned row; it is advanced from the worker thread in
     * onProgress.
     */
    private int position = 0;
    /**
     * Read by handler case 6.
     */
    private WeakReference<ManageMemoryActivity> weakReference;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayoutView(R.layout.activity_manage_memory);
        setBackgroundResourceView(R.drawable.clean_shape_bg_1);
        setImageResourceView(R.drawable.title_back_selector);
        setTextVIew(getString(R.string.memory_speed_up));
        getSupportActionBar().hide();
        weakReference = new WeakReference<ManageMemoryActivity>(this);
        llRoot = findViewById(R.id.ll_root);
        recyclerView = findViewById(R.id.memory_list);
        tvSpace = findViewById(R.id.tv_space);
        tvSizeUnit = findViewById(R.id.tv_size_unit);
        tvNum = findViewById(R.id.tv_num);
        cbApps = findViewById(R.id.cb_apps);
        appnum = findViewById(R.id.tv_app_num);
        tv_clean = findViewById(R.id.tv_clean);
        memoryScanningView = findViewById(R.id.animation_view);
        memoryScanningView.setVisibility(View.VISIBLE);
        memoryHelper = new MemoryHelper(this);
        tv_clean.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Until the scan has finished there is no list to clean.
                if (memoryAdapter == null) {
                    return;
                }
                // Process deletion runs on the shared AsyncTask pool, off the UI thread. It works
                // on the ticked rows, taken before deleteInboxes clears the adapter selection.
                final List<MemoryBean> ticked = new ArrayList<>();
                for (int position : memoryAdapter.getSelectedItems()) {
                    ticked.add(memory.get(position));
                }
                AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
                    @Override
                    public void run() {
                        new ProcessFile().killProcesses(ManageMemoryActivity.this, ticked);
                    }
                });
                // Reads the adapter selection, which exists once getMemoryScanFinish has run.
                deleteInboxes();
                llRoot.setVisibility(View.GONE);
                cleanAnimPresent = new CleanAnimPresent(ManageMemoryActivity.this, size, count);
                cleanAnimPresent.setLayout(windowsLinearLayout);
                cleanAnimPresent.setListener(ManageMemoryActivity.this);
                cleanAnimPresent.Onstart();
            }
        });

        // The handler must exist before the scan starts, because every scan callback posts through
        // it.
        messageHandle();
        startScanMemory();
        // Both counters read zero until the scan result arrives.
        tvNum.setText(getString(R.string.white_app_num, 0));
        tv_clean.setText(getString(R.string.ram_speed_count, String.valueOf(0)));
        cbApps.setOnClickListener(this);
    }

    /**
     * Runs on the main thread through message 3; message.obj must be a List of MemoryBean.
     */
    public void getMemoryScanFinish(Message message) {
        memory = (List<MemoryBean>) message.obj;
        for (MemoryBean mem : memory) {
            sumSize += mem.size;
        }
        // On Android 8.0 and above the header shows the percentage of available system memory
        // instead of the summed byte size.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            tvSpace.setText(getPercentMemory());
            tvSizeUnit.setText("%");
        } else {
            new SetupDimention().checkTypeByte(sumSize, tvSpace, tvSizeUnit);
        }
        for (int i = 0; i < memory.size(); i++) {
        }
        cbApps.setChecked(count == memory.size());
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        memoryAdapter = new MemoryRecyclerViewAdapter(this, memory, this);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(memoryAdapter);
        // All rows start selected, so size and count cover every entry. For example, entries of
        // 10, 20 and 30 bytes give size 60 and count 3.
        size = sumSize;
        count = memory.size();
        cbApps.setButtonDrawable(R.drawable.check_all_blue);
        cbApps.setChecked(true);
        // Each index is toggled once on the new adapter, and each bean's isChecked is set too;
        // onProgress later reads that flag.
        for (int i = 0; i < memory.size(); i++) {
            memoryAdapter.toggleSelection(i);
        }
        for (MemoryBean memoryBean : memory) {
            memoryBean.isChecked = true;
        }

        tvNum.setText(getString(R.string.white_app_num, count));
        tv_clean.setText(getString(R.string.ram_speed_count, String.valueOf(count)));
        memoryAdapter.notifyDataSetChanged();
    }

    /**
     * Walks the adapter selection from last to first, deleting each selected entry's record
     * through MemoryHelper, then clears the selection. It needs memoryAdapter to be built.
     */
    private void deleteInboxes() {
        List<Integer> selectedItems = memoryAdapter.getSelectedItems();
        for (int i = selectedItems.size() - 1; i >= 0; i--) {
            Log.d("getItems", String.valueOf(i) + " " + selectedItems.size());
            memoryHelper.deleteAllAppRunningBG(memory.get(selectedItems.get(i)));
        }
        memoryAdapter.clearSelections();
    }


    public void messageHandle() {
        // A Handler made with no looper argument binds to the calling thread, which is the main
        // thread here because this runs from onCreate. So handleMessage may touch views.
        handler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case MSG_APP_RUNING_BEGIN:
                        break;
                    case MSG_APP_RUNING_POS:
                        break;
                    case MSG_APP_RUNING_FINISH:
                        getMemoryScanFinish(msg);
                        memoryScanningView.setVisibility(View.GONE);
                        break;
                    // Posted by onProgress 500 ms after the last row has been animated; it is
                    // forwarded as 6.
                    case 4:
                        this.sendEmptyMessage(6);
                        break;
                    // Ends the clean animation. cleanAnimPresent was set when the clean button was
                    // tapped.
                    case 6:
                        ManageMemoryActivity activity = weakReference.get();
                        cleanAnimPresent.finish();
                        break;
                }
            }
        };
    }

    public void startScanMemory() {
        // The callbacks only post messages, so view updates happen on the main thread whichever
        // thread calls them. The list reaches the activity only through onFinish.
        GetAppBgScanTask getAppBgScanTask = new GetAppBgScanTask(this, memoryScanningView, new CallBack() {
            @Override
            public void onBegin() {
                handler.obtainMessage(MSG_APP_RUNING_BEGIN).sendToTarget();
            }

            @Override
            public void onProgress(MemoryBean child) {
                handler.obtainMessage(MSG_APP_RUNING_POS).sendToTarget();
            }

            @Override
            public void onFinish(List<MemoryBean> children) {
                Message msg = handler.obtainMessage(MSG_APP_RUNING_FINISH);
                msg.obj = children;
                msg.sendToTarget();
            }
        });
        memoryScanningView.post(getAppBgScanTask);
    }


    /**
     * Called by the adapter for one row, with that row's size. For example, with 3 of 3 rows
     * ticked and size 60, unticking a 20-byte row gives count 2, size 40 and an unticked
     * select-all box.
     */
    @Override
    public void onSetCheckBox(int position, boolean checked, long entrySize) {
        if (checked) {
            size += entrySize;
            ++count;
        } else {
            size -= entrySize;
            --count;
        }
        memoryAdapter.toggleSelection(position);
        tvNum.setText(getString(R.string.white_app_num, count));
        tv_clean.setText(getString(R.string.ram_speed_count, String.valueOf(count)));
        // There are three cases: some rows ticked, all rows ticked, or none ticked. Only when all
        // are ticked does the select-all box show as checked with the check-all drawable.
        if (count < memory.size() && count >= 1) {
            tv_clean.setText(getString(R.string.ram_speed_count, String.valueOf(count)));
            cbApps.setChecked(false);
            cbApps.setButtonDrawable(R.drawable.item_checkbox_selector_blue);
        } else if (count == memory.size()) {
            cbApps.setChecked(true);
            cbApps.setButtonDrawable(R.drawable.check_all_blue);
        } else {
            cbApps.setChecked(false);
            cbApps.setButtonDrawable(R.drawable.item_checkbox_selector_blue);
        }
    }


    @Override
    public void onClick(View v) {
        // Taps before the scan finishes are ignored, because there is no list yet.
        if (v.getId() == R.id.cb_apps && memory != null) {
            boolean result = ((CheckBox) v).isChecked();
            if (result) {
                size = sumSize;
                count = memory.size();
                cbApps.setButtonDrawable(R.drawable.check_all_blue);
                cbApps.setChecked(true);
                // The selection is cleared first, so the toggles on each index start from an empty
                // selection.
                memoryAdapter.clearSelections();
                for (int i = 0; i < memory.size(); i++) {
                    memoryAdapter.toggleSelection(i);
                }
            } else {
                size = 0;
                count = 0;
                cbApps.setButtonDrawable(R.drawable.item_checkbox_selector_blue);
                cbApps.setChecked(false);
                memoryAdapter.clearSelections();
            }
            // Bean flags are kept equal to the box state, because onProgress cleans by isChecked
            // and not by the adapter selection.
            for (MemoryBean memoryBean : memory) {
                memoryBean.isChecked = result;
            }
            tvNum.setText(getString(R.string.white_app_num, count));
            tv_clean.setText(getString(R.string.ram_speed_count, String.valueOf(count)));
            memoryAdapter.notifyDataSetChanged();
        }
        if (v.getId() == R.id.top_left_id) {
            finish();
        }
        if (v.getId() == R.id.top_right_ids) {
            // Opens a web page in whatever app handles ACTION_VIEW.
            Intent browserIntent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://www.google.com.vn/"));
            startActivity(browserIntent);
        }
    }

    /**
     * Computes availMem / totalMem * 100 and formats it with no decimals. For example, 1 GB free
     * of 3 GB gives 33.33, shown as "33".
     */
    private String getPercentMemory() {
        ActivityManager.MemoryInfo memInfo = new ActivityManager.MemoryInfo();
        ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        activityManager.getMemoryInfo(memInfo);
        long availableMegs = memInfo.availMem / 1048576L;
        double percentAvail = ((double) memInfo.availMem / memInfo.totalMem) * 100d;
        DecimalFormat decimalFormat = new DecimalFormat("#0");
        return decimalFormat.format(percentAvail);
    }

    @Override
    protected void onNoDoubleClick(View v) {
        // Starts MainActivity as the root of a fresh task, clearing the existing one, and closes
        // this screen.
        Intent intent = new Intent(this, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        this.finish();
    }

    @Override
    public void onBackPressed() {
        // Does the same as the title tap before the default back handling runs.
        Intent intent = new Intent(this, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        this.finish();
        super.onBackPressed();
    }

    /**
     * Callback from CleanAnimPresent; the guard skips finish when the activity is already closing
     * or destroyed.
     */
    @Override
    public void onFinish() {
        if (!isFinishing() && !isDestroyed()) {
            this.finish();
        }
    }

    @Override
    public void onFinishIntent() {

    }

    @Override
    public void onProgress() {
        // On a pool thread, each checked bean has its cancelAnim step posted to the UI thread and
        // is followed by a 300 ms sleep. Unchecked beans are skipped. With 3 checked rows the loop
        // takes about 900 ms, then message 4 follows 500 ms later.
        AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {

                for (int i = 0; i < memory.size(); i++) {
                    MemoryBean memoryBean = memory.get(i);
                    if (memoryBean.isChecked) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                cleanAnimPresent.cancelAnim(memoryBean, position);
                            }
                        });
                        SystemClock.sleep(300);
                        position += 1;
                    }
                }
                handler.sendEmptyMessageDelayed(4, 500);

            }
        });

    }

    /**
     * Once cleaning has started, closing the screen also cancels the animation.
     */
    @Override
    public void finish() {
        super.finish();
        if (cleanAnimPresent != null)
            cleanAnimPresent.cancel();
    }
}
