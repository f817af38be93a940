/*
 * Builds, off the main thread, a list of the installed non-system apps, with each app's code size,
 * version name, label and first install time. It then hands the list to the IScanManageApp
 * callback. doInBackground runs getInfoCache, which needs Android O or later and granted usage
 * access. onPostExecute passes the result to onFinish on the main thread. An item is built only
 * when the app's storage stats could be read.
 */
package com.rendatra.cleaner.module.manageApp;

import android.app.AppOpsManager;
import android.app.usage.StorageStats;
import android.app.usage.StorageStatsManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Process;
import android.os.UserHandle;
import android.os.storage.StorageManager;

import com.rendatra.cleaner.module.junk.utils.CleanUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class MemStat extends AsyncTask<Void, Void, List<InstallApkItem>> {
    private Context context;
    IScanManageApp iScanManageApp;

    public MemStat(Context context, IScanManageApp iScanManageApp) {
        this.context = context;
        this.iScanManageApp = iScanManageApp;
    }

    /**
     * Returns an empty list below Android O or when usage access is not granted, since
     * StorageStatsManager needs both. Otherwise it returns one item per qualifying package, in
     * getInstalledApplications order.
     */
    public List<InstallApkItem> getInfoCache(Context c) {
        List<InstallApkItem> list = new ArrayList<InstallApkItem>();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (isAccessGranted(c)) {
                List<ApplicationInfo> packages = c.getPackageManager().getInstalledApplications(0);
                UserHandle user = Process.myUserHandle();
                for (int i = 0; i < packages.size(); i++) {
                    StorageStatsManager storageStatsManager = (StorageStatsManager) c.getSystemService(Context.STORAGE_STATS_SERVICE);
                    StorageManager storageManager = (StorageManager) c.getSystemService(Context.STORAGE_SERVICE);


                    ApplicationInfo ai = packages.get(i);
                    StorageStats storageStats = null;
                    // Stays empty when the stats query throws, because the version lookup comes
                    // after it in the same try block.
                    String app_version ="";
                    try {
                        // Queries the volume named by the app's storageUuid for the calling user;
                        // a missing package or an unreadable volume throws and leaves storageStats
                        // null.
                        storageStats = storageStatsManager.queryStatsForPackage(ai.storageUuid, ai.packageName, user);
                        app_version = c.getPackageManager().getPackageInfo(ai.packageName, 0).versionName;
                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }
                    // System apps are left out of the list even though their stats were already
                    // queried, and so are apps whose stats could not be read.
                    if (storageStats != null && (ai.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                        ai.loadLabel(c.getPackageManager()).toString();

                        InstallApkItem item = new InstallApkItem();
                        // getAppBytes covers the installed code only, not the app's data or cache,
                        // so totalSize is the app size alone.
                        item.totalSize = storageStats.getAppBytes();
                        item.packageName = ai.packageName;
                        item.version = app_version;
                        item.name = ai.loadLabel(c.getPackageManager()).toString();
                        item.ignoreClean = false;
                        item.type = 0;
                        // Keeps the raw byte count in totalSize and a short readable form in size.
                        item.size = CleanUtil.formatShortFileSize(c, item.totalSize);
                        try {
                            // If the package disappeared after the listing, time keeps whatever
                            // the item already held and the item is still added.
                            item.time =  c.getPackageManager().getPackageInfo(item.packageName, 0).firstInstallTime;
                        } catch (PackageManager.NameNotFoundException e) {
                            e.printStackTrace();
                        }
                        list.add(item);
                    }
                }
            }
        }
        return list;
    }

    /**
     * Reads the usage-stats app op for this app's own uid; only MODE_ALLOWED counts, so a default
     * or ignored mode gives false.
     */
    private boolean isAccessGranted(Context context) {
        try {
            PackageManager packageManager = context.getPackageManager();
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), 0);
            AppOpsManager appOpsManager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            int mode = 0;
            // getInfoCache calls this only on Android O and later, so this branch always runs
            // there.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
                mode = appOpsManager.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS,
                        applicationInfo.uid, applicationInfo.packageName);
            }
            return (mode == AppOpsManager.MODE_ALLOWED);

        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }


    @Override
    protected List<InstallApkItem> doInBackground(Void... voids) {

        return getInfoCache(context);
    }

    @Override
    protected void onPostExecute(List<InstallApkItem> installApkItems) {
        // Runs on the main thread with the list from doInBackground, which may be empty.
        iScanManageApp.onFinish(installApkItems);
        super.onPostExecute(installApkItems);
    }
}
