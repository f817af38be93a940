package com.rendatra.cleaner.module.virus.task;

import android.app.Activity;
import android.os.AsyncTask;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.rendatra.cleaner.R;
import com.rendatra.cleaner.module.virus.interfaces.CallBack;
import com.rendatra.cleaner.module.virus.model.VirusItem;
import com.rendatra.cleaner.module.virus.utils.ScanUtils;
import com.rendatra.cleaner.module.virus.utils.StaticTools;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Runs the scan off the main thread. It lists user-installed apps through ScanUtils, scans each
 * one in turn, and publishes every scanned item so the UI thread can update a percentage, the
 * current app's icon and name, and the callback. Flagged apps are collected and handed to
 * CallBack.onFinish on the UI thread when the loop ends or is cancelled. The constructor looks up
 * its views from the Activity, so the task must be created after that Activity's layout is set.
 */
public class ScanVirus extends AsyncTask<Void, VirusItem, Void> {

    Activity mContext;
    CallBack mCallBack;

    TextView tvProgressPanel;
    ImageView ivProgressPanelIcon;
    TextView tvProgress;
    ViewFlipper viewFlipper;


    public ScanVirus(Activity mContext, CallBack mCallBack) {
        this.mContext = mContext;
        this.mCallBack = mCallBack;
        ivProgressPanelIcon = mContext.findViewById(R.id.iv_animationProgressPanelIcon);
        tvProgressPanel = mContext.findViewById(R.id.tv_animationProgressPanel);
        tvProgress = mContext.findViewById(R.id.tv_progress);
        viewFlipper = mContext.findViewById(R.id.ll_root);
    }

    @Override
    protected Void doInBackground(Void... voids) {
        List<VirusItem> listAsync = new ArrayList<>();

        List<VirusItem> list;
        try {
            ScanUtils scanUtils = new ScanUtils(mContext);
            list = scanUtils.getAllApps();

            for (int i = 0; i < list.size(); i++) {
                VirusItem virusItem = list.get(i);
                // Progress is the index over the count, so it runs from 0 up to just under 100;
                // for example, with 4 apps, i = 3 gives 75.
                int progress = (int) (((float) i / (float) list.size()) * 100);
                virusItem.setVersionCode(progress);
                virusItem.setIconvirus(StaticTools.getIconFromPackage(virusItem.getPackageName(), mContext));
                boolean isVirus = scanUtils.scanOneApp(virusItem);
                if (isVirus) {
                    listAsync.add(virusItem);
                }
                // Cancellation is checked after the current app is scanned and possibly added, so
                // that app can be in the flagged list without being published.
                if (isCancelled()) {
                    break;
                }
                publishProgress(virusItem);
            }
            // onFinish still runs after a cancellation, with whatever has been flagged so far. It
            // is skipped only when the ScanUtils constructor throws IOException.
            mContext.runOnUiThread(() -> mCallBack.onFinish(listAsync));
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;

    }


    @Override
    protected void onPreExecute() {
        super.onPreExecute();

    }


    @Override
    protected void onProgressUpdate(VirusItem... values) {
        VirusItem appInfo = values[0];
        if (appInfo.isCheckVirus()) {
            viewFlipper.setBackgroundColor(mContext.getResources().getColor(R.color.red));
        }
        mCallBack.OnProgress(appInfo);
        int progress = appInfo.getVersionCode();
        // Loop progress never reaches 100, so anything above 95 is shown as 100; with 50 apps, the
        // last item reports 98 and displays 100.
        if (progress > 95) {
            setTextProgress(100);
        } else {
            setTextProgress(progress);
        }
        ivProgressPanelIcon.setImageDrawable(StaticTools.getIconFromPackage(appInfo.getPackageName(), mContext));
        String appName = StaticTools.getAppNameFromPackage(mContext, appInfo.getPackageName());
        tvProgressPanel.setText(appName);
        super.onProgressUpdate(values);
    }

    public void setTextProgress(int progress) {
        if (progress > 100)
            progress = 100;
        else if (progress < 0)
            progress = 0;
        // Clamps the value to 0–100, then enlarges the digits 3.7 times while the trailing % keeps
        // its normal size; for 42, the span covers indices 0 to 2, which is "42".
        SpannableStringBuilder ssb = new SpannableStringBuilder(progress + "%");

        ssb.setSpan(new RelativeSizeSpan(3.7f), 0, ssb.length() - 1,
                Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        tvProgress.setText(ssb);
    }

}
