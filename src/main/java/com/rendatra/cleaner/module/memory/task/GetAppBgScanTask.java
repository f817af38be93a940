/*
 * Runs a background-app memory scan for the scanning screen. It starts the spinner, then on a pool
 * thread loads the app list and reports each entry, and finally animates the percentage to 100 and
 * delivers the list. The first run scans running apps through AppRunningInForeground and stores
 * them via MemoryHelper; later runs read the stored list. The context must be an Activity, since
 * the final step posts to its UI thread.
 */
package com.rendatra.cleaner.module.memory.task;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;

import com.rendatra.cleaner.MyApplication;
import com.rendatra.cleaner.db.MemoryHelper;
import com.rendatra.cleaner.module.memory.CallBack;
import com.rendatra.cleaner.module.memory.MemoryScanningView;
import com.rendatra.cleaner.module.memory.model.MemoryBean;
import com.rendatra.cleaner.module.memory.utils.AppRunningInForeground;

import java.io.IOException;
import java.util.List;

public class GetAppBgScanTask implements Runnable {
    Context context;
    MemoryScanningView memoryScanningView;
    CallBack callBack;
    MemoryHelper memoryHelper;
    List<MemoryBean> memoryBeans;

    public GetAppBgScanTask(Context context, MemoryScanningView memoryScanningView, CallBack callBack) {
        this.context = context;
        this.memoryScanningView = memoryScanningView;
        this.callBack = callBack;
    }

    @Override
    public void run() {
        // This touches the view, so run must be called on the main thread.
        memoryScanningView.startAnimation();
        AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                // onBegin and onProgress are called on the pool thread, not the main thread.
                callBack.onBegin();
                memoryHelper = new MemoryHelper(context);
                try {
                    // A database creation failure is only printed, and the scan still continues.
                    memoryHelper.isCreateDatabase();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                if (!memoryHelper.checkAppExitData()) {
                    memoryBeans = new AppRunningInForeground(MyApplication.getInstance()).getlistMemory();
                    memoryHelper.insertMemoryToFile(memoryBeans);
                } else
                    memoryBeans = memoryHelper.getAllAppRunBackground(context);
                for (MemoryBean memoryBean : memoryBeans) {
                    callBack.onProgress(memoryBean);
                }

                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        memoryScanningView.getTvPercent().setNumberWithAnim(100, 2500);
                        final Handler handler = new Handler();
                        final Runnable r = new Runnable() {
                            public void run() {
                                // Fires 1000 ms after the 100% animation starts, so before its
                                // 2500 ms count ends.
                                callBack.onFinish(memoryBeans);
                            }
                        };
                        handler.postDelayed(r, 1000);

                    }
                });
            }
        });


    }
}
