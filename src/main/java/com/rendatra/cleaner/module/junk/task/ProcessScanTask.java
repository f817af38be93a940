/*
 * Builds a list of apps with a size for each, choosing the source by Android version, and reports
 * each app through onProgress and the ordered list through onFinish. On API 26 and up, getAppUsage
 * lists non-system installed apps with their cache bytes; on API 24 and 25, getRunningService
 * lists apps seen in usage stats over the last 1,000 seconds with their APK file size; on API 21
 * to 23, getAppProcess lists running processes with their resident set size. Below API 21 nothing
 * is reported after onBegin.
 */
package com.rendatra.cleaner.module.junk.task;

import android.app.usage.StorageStats;
import android.app.usage.StorageStatsManager;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.UserHandle;
import android.os.storage.StorageManager;

import com.rendatra.cleaner.MyApplication;
import com.rendatra.cleaner.module.junk.callback.IScanCallback;
import com.rendatra.cleaner.module.junk.model.JunkInfo;
import com.rendatra.cleaner.module.junk.utils.VariableStatic;
import com.rendatra.cleaner.module.virus.utils.StaticTools;
import com.jaredrummler.android.processes.ProcessManager;
import com.jaredrummler.android.processes.models.AndroidAppProcess;
import com.jaredrummler.android.processes.models.Statm;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class ProcessScanTask extends AsyncTask<Void, Void, Void> {
    private IScanCallback mCallback;
    private Context mContext;


    public ProcessScanTask(Context context, IScanCallback callback) {
        mCallback = callback;
        info = new JunkInfo();
        this.mContext = context;

    }


    JunkInfo info;

    @Override
    protected Void doInBackground(Void... params) {

        mCallback.onBegin();
        // Replaces the shared addProgressFile list before any branch runs.
        VariableStatic.addProgressFile = new ArrayList<>();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            getAppUsage();
            // Sorting then reversing gives the reverse of JunkInfo's natural order; this branch
            // sends info.mChildren, the list that getAppUsage filled.
            Collections.sort(info.mChildren);
            Collections.reverse(info.mChildren);
            mCallback.onFinish(info.mChildren);
        } else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {

            getRunningService();

        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            getAppProcess();
        }


        return null;
    }

    public void getAppUsage() {
        PackageManager packageManager = mContext.getPackageManager();
        List<ApplicationInfo> listApp = packageManager.getInstalledApplications(0);
        UserHandle myuserhandle = android.os.Process.myUserHandle();
        // Each app is queried separately; an exception for one app, such as a failed stats query,
        // is printed and only that app is skipped.
        for(int i=0;i<listApp.size();i++) {
            StorageStatsManager storageStatsManager = (StorageStatsManager) mContext.getSystemService(Context.STORAGE_STATS_SERVICE);
            StorageManager storageManager = (StorageManager) mContext.getSystemService(Context.STORAGE_SERVICE);
            ApplicationInfo ai = listApp.get(i);
            try {
                // Stats are looked up on the storage volume the app is installed on, for the
                // calling user.
                StorageStats storageStats = storageStatsManager.queryStatsForPackage(ai.storageUuid, ai.packageName, myuserhandle);
                // A clear FLAG_SYSTEM bit means a user-installed app; system apps are queried but
                // never listed.
                if ((ai.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                    String aname = ai.loadLabel(mContext.getPackageManager()).toString();
                    JunkInfo appInfo = new JunkInfo();
                    appInfo.mIsChild = false;
                    appInfo.mIsVisible = true;
                    appInfo.mPackageName = ai.packageName;
                    // The size reported is cache bytes only, not code or data.
                    appInfo.mSize = storageStats.getCacheBytes();
                    appInfo.name = aname;
                    appInfo.icon = ai.loadIcon(mContext.getPackageManager());
                    this.info.mChildren.add(appInfo);
                    mCallback.onProgress(appInfo);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns the byte length of the installed app's base APK file, throwing NameNotFoundException
     * when the package is not installed.
     */
    public static long getApkSize(Context context, String packageName) throws PackageManager.NameNotFoundException {
        ApplicationInfo info = context.getPackageManager().getApplicationInfo(packageName, 0);
        return new File(info.publicSourceDir).length();
    }

    private void getAppProcess() {

        List<AndroidAppProcess> processes = ProcessManager.getRunningAppProcesses();
        ArrayList<JunkInfo> list = new ArrayList<>();
        for (final AndroidAppProcess process : processes) {
            // Reassigns the shared info field for each process, so after the loop it holds the
            // last process examined rather than a parent list.
            info = new JunkInfo();

            info.mIsChild = false;
            info.mIsVisible = true;
            info.mPackageName=process.getPackageName();

            try {
                Statm statm = process.statm();
                // The size is the process's resident set size as read by the process library.
                info.mSize = statm.getResidentSetSize();

            } catch (IOException e) {
                e.printStackTrace();
                // A process whose memory stats cannot be read is skipped without any callback.
                continue;
            }
            try {
                PackageManager pm = MyApplication.getInstance().getPackageManager();
                PackageInfo packageInfo = process.getPackageInfo(MyApplication.getInstance(), PackageManager.GET_SERVICES);
                info.name = packageInfo.applicationInfo.loadLabel(pm).toString();
                info.icon = packageInfo.applicationInfo.loadIcon(pm);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
                // Processes with no matching installed package are skipped as well.
                continue;
            }

            mCallback.onProgress(info);
            list.add(info);

        }
        Collections.sort(list);
        Collections.reverse(list);
        mCallback.onFinish(list);
    }

    private void getRunningService() {

        ArrayList<JunkInfo> list = new ArrayList<>();
        // Always true when reached from doInBackground, which calls this only on API 24 and 25.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {

            UsageStatsManager usm = (UsageStatsManager) mContext.getSystemService(Context.USAGE_STATS_SERVICE);
            long time = System.currentTimeMillis();
            // The window is time - 1,000 × 1,000 ms up to now, so the last 1,000 seconds (about
            // 16.7 minutes).
            List<UsageStats> appList = usm.queryUsageStats(UsageStatsManager.INTERVAL_BEST, time - 1000 * 1000, time);
            // On a null result, onFinish is never called on this path.
            if (appList != null) {
                // Packages already listed; the best-interval query can hold several entries each.
                HashMap<String, String> map = new HashMap<>();
                for (final UsageStats usageStats : appList) {
                    // On first sighting map.get returns null, so the package is added; repeats
                    // match and are skipped, so usage entries for A, B, A yield only A and B.
                    if (!usageStats.getPackageName().equals(map.get(usageStats.getPackageName()))) {
                        map.put(usageStats.getPackageName(), usageStats.getPackageName());
                    } else {
                        continue;
                    }

                    final String packageName = map.get(usageStats.getPackageName());
                    final String nameApp = StaticTools.getAppNameFromPackage(mContext, packageName);
                    info = new JunkInfo();
                    info.mIsChild = false;
                    info.mIsVisible = true;

                    info.mPackageName = packageName;

                    info.name = nameApp;
                    try {
                        // If the package lookup fails, mSize keeps the value the new JunkInfo
                        // started with.
                        info.mSize = getApkSize(mContext, packageName);
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }
                    info.icon = StaticTools.getIconFromPackage(packageName, mContext);
                    mCallback.onProgress(info);
                    list.add(info);
                }
                Collections.sort(list);
                Collections.reverse(list);
                mCallback.onFinish(list);
            }
        }
    }
}
