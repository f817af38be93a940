/*
 * Drives the CPU cooler screen. It shows a scanning animation for 4 s before revealing the gauges
 * and details, and on each onStart it builds a new InfoCpuTask that first animates the memory and
 * CPU gauges and then polls readings until onStop cancels it. Most view fields are public so that
 * the task can write to them. The cool-down button kills processes on a background pool, stores
 * the time under "coolerCpu" and opens the success screen. A stored time older than 60 s is
 * cleared the next time the activity is created.
 */
package com.rendatra.cleaner.module.cpucooler.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.rendatra.cleaner.R;
import com.rendatra.cleaner.module.cpucooler.task.InfoCpuTask;
import com.rendatra.cleaner.module.cpucooler.utils.CpuUtils;
import com.rendatra.cleaner.module.cpucooler.view.CpuCoolerScanningView;
import com.rendatra.cleaner.module.memory.utils.AppRunningInForeground;
import com.rendatra.cleaner.module.memory.utils.ProcessFile;
import com.rendatra.cleaner.ui.BaseLinearLayoutActivity;
import com.rendatra.cleaner.ui.MainActivity;
import com.rendatra.cleaner.utils.SharedPref;
import com.rendatra.cleaner.utils.UnifiedNativeUtils;
import com.rendatra.cleaner.widget.FontText;
import com.jetradarmobile.snowfall.SnowfallView;
import com.sccomponents.gauges.ScArcGauge;

import java.util.concurrent.ExecutionException;

public class CpuCoolerActivity extends BaseLinearLayoutActivity {
    public FontText tvCpuCore;
    public ProgressBar pbTempCpu;
    public FontText tvCpuTemperature;
    public ScArcGauge processCpuInfo;
    public FontText tvCpuPerformance;
    public View thumbView;
    /**
     * Replaced by a new task on every onStart, because an AsyncTask instance can be executed only
     * once.
     */
    public InfoCpuTask infoCpuTask;
    public FontText tvClockRange;
    public FontText tvCpu0;
    public FontText tvCpu1;
    public FontText tvCpu2;
    public FontText tvCpu3;
    public FontText tvCpu4;
    public FontText tvCpu5;
    private RelativeLayout rlRoot;
    public ScArcGauge gauge;
    public ScArcGauge gaugeMemory;
    public FontText tvMemory;
    private ScrollView svRoot;
    public FontText tvCpuName;
    private CpuCoolerScanningView cpuCoolerScanningView;
    public FontText tvCpuPercent;
    private SnowfallView snowfallView;
    private FrameLayout flCoolDown;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayoutView(R.layout.activity_cpu_cooler);
        setBackgroundResourceView(R.drawable.clean_shape_bg_1);
        setImageResourceView(R.drawable.title_back_selector);
        setTextVIew(getResources().getString(R.string.cpu_cooler));
        getSupportActionBar().hide();
        cpuCoolerScanningView = findViewById(R.id.cpu_scan_layout);
        new UnifiedNativeUtils().refreshAd(this,1);
        snowfallView = findViewById(R.id.snow_fall_view);
        svRoot = findViewById(R.id.sv_cpu);
        // The scan animation plays while the content stays hidden; after 4000 ms the scan view is
        // removed and the snowfall and scroll content appear.
        cpuCoolerScanningView.startAnimation();
        cpuCoolerScanningView.postDelayed(new Runnable() {
            @Override
            public void run() {
                cpuCoolerScanningView.setVisibility(View.GONE);
                snowfallView.setVisibility(View.VISIBLE);
                svRoot.setVisibility(View.VISIBLE);
            }
        }, 4000);
        gauge = findViewById(R.id.gauge);
        gaugeMemory = findViewById(R.id.gauge_memory);
        processCpuInfo = findViewById(R.id.progress_cpu_info);
        // The low pointer is shown and the halo width is set to 0 on all three gauges.
        gauge.setPointerLowVisibility(true);
        gaugeMemory.setPointerLowVisibility(true);
        processCpuInfo.setPointerLowVisibility(true);
        gauge.setPointerHaloWidth(0);
        gaugeMemory.setPointerHaloWidth(0);
        processCpuInfo.setPointerHaloWidth(0);
        infoCpuTask = new InfoCpuTask(this);
        Log.d("getNumCores", String.valueOf(CpuUtils.getNumCores()));
        Log.d("getClockRange", String.valueOf(CpuUtils.getMinMaxClockRange()));
        Log.d("currentClock1", CpuUtils.currentClock1());
        Log.d("currentClock2", CpuUtils.currentClock2());
        Log.d("currentClock3", CpuUtils.currentClock3());
        Log.d("currentClock4", CpuUtils.currentClock4());
        Log.d("currentClock5", CpuUtils.currentClock5());
        Log.d("currentClock6", CpuUtils.currentClock6());
        // The views InfoCpuTask writes to are found here, so they are set before onStart runs the
        // task.
        initView();
    }

    private void initView() {
        tvCpuPerformance = findViewById(R.id.tv_cpu_info);
        tvCpuTemperature = findViewById(R.id.tv_temp_cpu_value);
        tvCpuName = findViewById(R.id.tv_model);
        tvCpuCore = findViewById(R.id.tv_cores);
        tvClockRange = findViewById(R.id.tv_clock_range);
        pbTempCpu = findViewById(R.id.pb_bar_cpu_temp);
        thumbView = findViewById(R.id.thumb_progress_bar_cpu_temp);
        tvCpu0 = findViewById(R.id.tv_cpu0);
        tvCpu1 = findViewById(R.id.tv_cpu1);
        tvCpu2 = findViewById(R.id.tv_cpu2);
        tvCpu3 = findViewById(R.id.tv_cpu3);
        tvCpu4 = findViewById(R.id.tv_cpu4);
        tvCpu5 = findViewById(R.id.tv_cpu5);
        rlRoot = findViewById(R.id.rl_root);
        tvMemory = findViewById(R.id.tv_memory_percent);
        tvCpuPercent = findViewById(R.id.tv_cpu_percent);
        flCoolDown = findViewById(R.id.fl_cool_down);
        flCoolDown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Processes are killed on AsyncTask's shared pool, off the UI thread, and the
                // success screen opens without waiting for the kill to finish.
                AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
                    @Override
                    public void run() {
                        ProcessFile processFile = new ProcessFile();
                        AppRunningInForeground appRunningInForeground = new AppRunningInForeground(CpuCoolerActivity.this);
                        processFile.killProcesses(CpuCoolerActivity.this,appRunningInForeground.getlistMemory());
                    }
                });
                // The current time in milliseconds is stored as a string and read back in
                // initView.
                SharedPref.putKey(getApplicationContext(), "coolerCpu", String.valueOf(System.currentTimeMillis()));
                Intent intent = new Intent(CpuCoolerActivity.this, CpuCoolerSuccessActivity.class);
                startActivity(intent);
            }
        });
        if (SharedPref.check(getApplicationContext(), "coolerCpu")) {
            // Parses the stored millisecond string back to a number.
            double lastTime = Double.parseDouble(SharedPref.getKey(getApplicationContext(), "coolerCpu"));
            // The key expires after 60 s: stored 1,000,000 and now 1,070,000 gives 70,000, which
            // is over 60,000, so the key is removed.
            if (System.currentTimeMillis() - lastTime > 60000) {
                SharedPref.remove(getApplicationContext(), "coolerCpu");
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        try {
            getInfoCpu();
        } catch (ExecutionException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // cancel(true) interrupts the task's sleep, so polling stops soon after the screen is no
        // longer visible.
        infoCpuTask.cancel(true);
    }

    private void getInfoCpu() throws ExecutionException, InterruptedException {
        // Shows only the first two space-separated words of the name, so "Vendor Model 123"
        // becomes "Vendor Model"; "N/A" is shown alone.
        String arrName[] = CpuUtils.geChoseCpuName().split(" ");
        if (arrName[0].equals("N/A")) {
            tvCpuName.setText(arrName[0]);
        } else {
            tvCpuName.setText(arrName[0] + " " + arrName[1]);
        }
        infoCpuTask = new InfoCpuTask(CpuCoolerActivity.this);
        // Both gauges animate on the UI thread through the task's helper before polling starts;
        // the int casts drop the fraction.
        infoCpuTask.progressCircle(gaugeMemory, (int) CpuUtils.getAvailableMemoryPercent(this), tvMemory);
        infoCpuTask.progressCircle(gauge, (int) CpuUtils.getPercentUsingCpu(), tvCpuPercent);
        // Starts the polling loop, which runs until a cancel call.
        infoCpuTask.execute();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Returns to MainActivity in a fresh task, clearing every activity stacked above it.
        Intent intent = new Intent(this, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
        infoCpuTask.cancel(true);
    }

    @Override
    protected void onNoDoubleClick(View view) {
        if (view.getId() == R.id.top_left_id) {
            Intent intent = new Intent(this, MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            // finishAndRemoveTask exists only from API 21; the finish() below covers older
            // versions.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                finishAndRemoveTask();
            }
            finish();
            infoCpuTask.cancel(true);
        }
        if (view.getId() == R.id.top_right_ids) {
            // The top-right button opens a web page through an ACTION_VIEW intent.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.google.com.vn/")));
        }
    }
}
