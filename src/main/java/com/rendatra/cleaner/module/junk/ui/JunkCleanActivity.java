package com.rendatra.cleaner.module.junk.ui;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;

import com.rendatra.cleaner.R;
import com.rendatra.cleaner.module.junk.adapter.JunkCleanAdapter;
import com.rendatra.cleaner.module.junk.callback.IItemTemp;
import com.rendatra.cleaner.module.junk.callback.IScanCallback;
import com.rendatra.cleaner.module.junk.callback.ISizeTaskScan;
import com.rendatra.cleaner.module.junk.callback.OnSizeFinishClean;
import com.rendatra.cleaner.module.junk.model.Cache;
import com.rendatra.cleaner.module.junk.model.JunkGroup;
import com.rendatra.cleaner.module.junk.model.JunkInfo;
import com.rendatra.cleaner.module.junk.task.BigFileScanTask;
import com.rendatra.cleaner.module.junk.task.OverallScanTask;
import com.rendatra.cleaner.module.junk.task.ProcessScanTask;
import com.rendatra.cleaner.module.junk.task.ThumbnailsScan;
import com.rendatra.cleaner.module.junk.ui.view.ListHeaderView;
import com.rendatra.cleaner.module.junk.utils.CleanUtil;
import com.rendatra.cleaner.module.junk.utils.MemStat;
import com.rendatra.cleaner.module.virus.utils.StaticTools;
import com.rendatra.cleaner.ui.BaseLinearLayoutActivity;
import com.rendatra.cleaner.utils.SetupDimention;
import com.rendatra.cleaner.utils.SharedPref;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Junk scan list: six groups (processes, app caches, APK files, log files, large files,
 * thumbnails) filled by the scan tasks under a header with the running total. Clean deletes the
 * ticked files, stops the ticked processes, stores the cleaned size under "sizeFile" for the
 * result screen and opens JunkCleaningActivity.
 */
public class JunkCleanActivity extends BaseLinearLayoutActivity implements OnSizeFinishClean, ISizeTaskScan {

    public static final int REQUEST_APP_DETAILS = 101;

    private ExpandableListView mListView;
    private Button mBtnClean;
    private ListHeaderView mHeaderView;
    private JunkCleanAdapter mAdapter;
    private HashMap<Integer, JunkGroup> mJunkGroups;
    private long mFoundSize;
    /**
     * Groups whose scan has finished; Clean waits for all of them.
     */
    private int mScanFinished;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayoutView(R.layout.activity_junk_clean);
        setBackgroundResourceView(R.drawable.clean_shape_bg_1);
        setImageResourceView(R.drawable.title_back_selector);
        setTextVIew(getResources().getString(R.string.junk_clear));
        getSupportActionBar().hide();

        mListView = findViewById(R.id.junk_list);
        mBtnClean = findViewById(R.id.btn_junk_clean);
        mBtnClean.setOnClickListener(this);
        // Clean waits until every scan has finished.
        mBtnClean.setEnabled(false);

        // The adapter looks groups up by position, so the keys are exactly 0..5.
        mJunkGroups = new HashMap<>();
        String[] names = {getString(R.string.process_clean), getString(R.string.junk_group_cache),
                getString(R.string.junk_group_apk), getString(R.string.junk_group_tmp),
                getString(R.string.junk_group_big_file), getString(R.string.junk_group_thumbnail)};
        for (int i = JunkGroup.GROUP_PROCESS; i <= JunkGroup.GROUP_THUMB; i++) {
            JunkGroup group = new JunkGroup();
            group.mName = names[i];
            group.mChildren = new ArrayList<>();
            // App caches can only be cleared from each app's settings page, and large files are
            // ticked one by one, so those two groups start unticked.
            group.isCheckGroup = i != JunkGroup.GROUP_CACHE && i != JunkGroup.GROUP_BIGFILE;
            mJunkGroups.put(i, group);
        }

        mHeaderView = new ListHeaderView(this, mListView);
        mListView.addHeaderView(mHeaderView);
        new SetupDimention().checkTypeByte(0, mHeaderView.mSize, mHeaderView.mSizeUnit);
        mAdapter = new JunkCleanAdapter(this, mJunkGroups, this, this);
        mListView.setAdapter(mAdapter);
        mListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                if (groupPosition != JunkGroup.GROUP_CACHE) {
                    return false;
                }
                JunkInfo info = mJunkGroups.get(groupPosition).mChildren.get(childPosition);
                mAdapter.dialogDeleteItemCache(info.name, info.mPackageName,
                        CleanUtil.formatShortFileSize(JunkCleanActivity.this, info.mSize));
                return true;
            }
        });
        updateCleanSize();
        startScan();
    }

    private void startScan() {
        new ProcessScanTask(this, new ScanCallback(JunkGroup.GROUP_PROCESS)).execute();
        scanCache();
        final ScanCallback overallCallback = new ScanCallback(JunkGroup.GROUP_APK) {
            @Override
            public void onFinish(final ArrayList<JunkInfo> listInfo) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The task hands over up to two entries, the APK files and the log files;
                        // APK names end with ".apk".
                        ArrayList<JunkInfo> apks = new ArrayList<>();
                        ArrayList<JunkInfo> logs = new ArrayList<>();
                        for (JunkInfo info : listInfo) {
                            if (!info.mChildren.isEmpty() && info.mChildren.get(0).name.endsWith(".apk")) {
                                apks = info.mChildren;
                            } else {
                                logs = info.mChildren;
                            }
                        }
                        finishGroup(JunkGroup.GROUP_APK, apks);
                        finishGroup(JunkGroup.GROUP_TMP, logs);
                    }
                });
            }
        };
        new OverallScanTask(this, overallCallback, new IItemTemp() {
            @Override
            public void onProgressApk(JunkInfo info) {
                overallCallback.onProgress(info);
            }
        }).execute();
        new BigFileScanTask(this, new ScanCallback(JunkGroup.GROUP_BIGFILE)).execute();
        new ThumbnailsScan(this, new ScanCallback(JunkGroup.GROUP_THUMB)).execute();
    }

    /**
     * Reads the app caches off the UI thread into the cache group.
     */
    private void scanCache() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final ArrayList<JunkInfo> caches = new ArrayList<>();
                for (Cache cache : new MemStat(JunkCleanActivity.this).getCacheList()) {
                    JunkInfo info = new JunkInfo();
                    info.name = cache.name;
                    info.mPackageName = cache.packageName;
                    info.mSize = cache.totalSize;
                    info.icon = StaticTools.getIconFromPackage(cache.packageName, JunkCleanActivity.this);
                    info.mIsVisible = true;
                    caches.add(info);
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        finishGroup(JunkGroup.GROUP_CACHE, caches);
                    }
                });
            }
        }).start();
    }

    /**
     * Feeds one scan task's results into its group. The tasks call back from their worker thread
     * too, so every view update goes through runOnUiThread.
     */
    private class ScanCallback implements IScanCallback {
        private final int mGroup;

        ScanCallback(int group) {
            mGroup = group;
        }

        @Override
        public void onBegin() {
        }

        @Override
        public void onProgress(final JunkInfo info) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mFoundSize += info.mSize;
                    mHeaderView.mProgress.setText(info.mPath != null ? info.mPath : info.name);
                    new SetupDimention().checkTypeByte(mFoundSize, mHeaderView.mSize, mHeaderView.mSizeUnit);
                }
            });
        }

        @Override
        public void onFinish(final ArrayList<JunkInfo> listInfo) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    finishGroup(mGroup, listInfo);
                }
            });
        }
    }

    private void finishGroup(int key, ArrayList<JunkInfo> children) {
        JunkGroup group = mJunkGroups.get(key);
        long size = 0;
        for (JunkInfo info : children) {
            size += info.mSize;
        }
        if (key == JunkGroup.GROUP_CACHE) {
            // The cache scan reports no progress, and a rescan replaces the earlier sizes.
            mFoundSize += size - group.mSize;
        }
        if (!group.isCheckScan) {
            mScanFinished++;
        }
        group.mChildren = children;
        group.mSize = size;
        if (key == JunkGroup.GROUP_APK) {
            // APK files are cleaned by their own ticks, which follow the group's tick at first.
            SparseBooleanArray checked = new SparseBooleanArray();
            for (int i = 0; i < children.size(); i++) {
                checked.put(i, group.isCheckGroup);
            }
            mAdapter.getCheckedPositions().put(key, checked);
        }
        group.isCheckScan = true;
        new SetupDimention().checkTypeByte(mFoundSize, mHeaderView.mSize, mHeaderView.mSizeUnit);
        if (mScanFinished == mJunkGroups.size()) {
            mHeaderView.mProgress.setText(getString(R.string.junk_scan_finished));
            mBtnClean.setEnabled(true);
        }
        mAdapter.notifyDataSetChanged();
        updateCleanSize();
    }

    /**
     * Whether Clean takes this entry: APK and large files by their own ticks, app caches never
     * (only their settings page clears them), the rest by their group's tick.
     */
    private boolean isChildChecked(int groupPosition, int childPosition) {
        if (groupPosition == JunkGroup.GROUP_CACHE) {
            return false;
        }
        if (groupPosition == JunkGroup.GROUP_APK || groupPosition == JunkGroup.GROUP_BIGFILE) {
            SparseBooleanArray checked = mAdapter.getCheckedPositions().get(groupPosition);
            return checked != null && checked.get(childPosition);
        }
        return mJunkGroups.get(groupPosition).isCheckGroup;
    }

    /**
     * Shows on the Clean button the size of the ticked files. Stopping a process frees no storage,
     * so the process group adds nothing.
     */
    private void updateCleanSize() {
        long size = 0;
        for (int i = JunkGroup.GROUP_CACHE; i < mJunkGroups.size(); i++) {
            ArrayList<JunkInfo> children = mJunkGroups.get(i).mChildren;
            for (int j = 0; j < children.size(); j++) {
                if (isChildChecked(i, j)) {
                    size += children.get(j).mSize;
                }
            }
        }
        mBtnClean.setText(getString(R.string.junk_clean_size, CleanUtil.formatShortFileSize(this, size)));
    }

    @Override
    public Long sizeItemJunk(JunkGroup junkGroup) {
        return junkGroup.mSize;
    }

    @Override
    public void getSizeClean(int groupPosition) {
        if (groupPosition == JunkGroup.GROUP_CACHE && mJunkGroups.get(groupPosition).isCheckGroup) {
            mAdapter.warningCleanCache();
        }
        // The adapter reports the group tick before it copies it to the group's children, so the
        // total is counted once that click has been handled.
        mListView.post(new Runnable() {
            @Override
            public void run() {
                updateCleanSize();
            }
        });
    }

    @Override
    public void updateSieChild(int childPosition, int groupPosition, SparseArray<SparseBooleanArray> checkedPositions) {
        updateCleanSize();
    }

    private void cleanJunk() {
        ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        long cleanedSize = 0;
        for (int i = 0; i < mJunkGroups.size(); i++) {
            ArrayList<JunkInfo> children = mJunkGroups.get(i).mChildren;
            for (int j = 0; j < children.size(); j++) {
                if (!isChildChecked(i, j)) {
                    continue;
                }
                JunkInfo info = children.get(j);
                if (i == JunkGroup.GROUP_PROCESS) {
                    activityManager.killBackgroundProcesses(info.mPackageName);
                } else if (info.mPath != null && new File(info.mPath).delete()) {
                    cleanedSize += info.mSize;
                }
            }
        }
        SharedPref.putKey(this, "sizeFile", CleanUtil.formatShortFileSize(this, cleanedSize));
        startActivity(new Intent(this, JunkCleaningActivity.class));
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Back from an app's settings page, where its cache may have been cleared.
        if (requestCode == REQUEST_APP_DETAILS) {
            scanCache();
        }
    }

    @Override
    protected void onNoDoubleClick(View view) {
        if (view.getId() == R.id.top_left_id) {
            finish();
        }
        if (view.getId() == R.id.btn_junk_clean) {
            cleanJunk();
        }
    }
}
