/*
 * Runs one battery scan: it starts the scanning animation, then on a background pool thread loads
 * the list of background apps and hands it to the callback. The list comes from the database when
 * it already holds rows; otherwise it comes from a fresh query, which is then saved. When the list
 * is not empty, a header entry giving the app count is put in front of it. Back on the UI thread,
 * the percent counter climbs to 100 and the callback gets the list one second later.
 */
package com.rendatra.cleaner.module.battery.task;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;

import com.rendatra.cleaner.MyApplication;
import com.rendatra.cleaner.R;
import com.rendatra.cleaner.db.MemoryHelper;
import com.rendatra.cleaner.module.battery.listener.CallBackBattery;
import com.rendatra.cleaner.module.battery.widget.BatteryScanningView;
import com.rendatra.cleaner.module.memory.model.MemoryBean;
import com.rendatra.cleaner.module.memory.utils.AppRunningInForeground;

import java.io.IOException;
import java.util.List;

public class GetAppRunningBattery implements Runnable {
    Context context;
    MemoryHelper memoryHelper;
    List<MemoryBean> memoryBeans;
    BatteryScanningView batteryScanningView;
    CallBackBattery callBack;

    public GetAppRunningBattery(final Context context, final BatteryScanningView batteryScanningView, CallBackBattery callBack) {
        this.context = context;
        this.batteryScanningView = batteryScanningView;
        this.callBack=callBack;
    }

    @Override
    public void run() {
        // Touches the view directly, so run is expected on the UI thread; the loading below moves
        // to a background pool thread.
        batteryScanningView.startAnimation();
        AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                // onStarts fires on the pool thread, not on the UI thread.
                callBack.onStarts();
                memoryHelper=new MemoryHelper(context);
                try {
                    // An IOException is only logged, and the lookup below still runs.
                    memoryHelper.isCreateDatabase();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // Stored rows take priority; a fresh query runs only when there are none, and its
                // result is saved for the next scan.
                if (memoryHelper.checkAppExitData()){
                    memoryBeans=memoryHelper.getAllAppRunBackground(context);
                }else {
                    memoryBeans= new AppRunningInForeground(MyApplication.getInstance()).getlistMemory();
                    memoryHelper.insertMemoryToFile(memoryBeans);
                }
                // The header is added only for a non-empty list. With 5 apps the list grows to 6
                // entries, and the header at index 0 carries the count 5.
                if (memoryBeans.size() != 0) {
                    MemoryBean memoryBean = new MemoryBean();
                    memoryBean.setPackageName("runningNox123");
                    memoryBean.name = context.getResources().getString(R.string.battery_scan_result, String.valueOf(memoryBeans.size()));
                    memoryBeans.add(0, memoryBean);
                }
                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        batteryScanningView.getTvPercent().setNumberWithAnim(100, 2500);
                        // The Handler is created on the UI thread, so it posts there. The list is
                        // delivered one second after the 2500 ms climb to 100 begins.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                callBack.onFinishs(memoryBeans);
                            }
                        }, 1000);
                    }
                });
            }
        });

    }
}
