/*
 * Takes a one-time snapshot of device RAM and per-app cache sizes when constructed. The
 * constructor reads total and available memory from ActivityManager, then calls getInfoCache. On
 * API 26 and up, and only with usage-stats access, that method asks StorageStatsManager about each
 * installed package and keeps those with more than 16 KB of cache as Cache entries, then sorts
 * them. The getters return the stored values, which change only if getInfoCache is called again
 * and rebuilds the list.
 */
package com.rendatra.cleaner.module.junk.utils;

import android.app.ActivityManager;
import android.app.AppOpsManager;
import android.app.usage.StorageStats;
import android.app.usage.StorageStatsManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.storage.StorageManager;

import com.rendatra.cleaner.module.junk.model.Cache;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class MemStat {
    private long mTotalMemory;
    /**
     * Used memory is total minus available, in bytes: 4 GB total with 1.5 GB available gives 2.5
     * GB.
     */
    private long mUsedMemory;
    //HashMap package name --> value
    HashMap<String, PackageInfo> listPackage;
    private ArrayList<Cache> cacheList = new ArrayList<>();

    public MemStat(Context context) {
        ActivityManager activityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();

        activityManager.getMemoryInfo(info);
        mTotalMemory = info.totalMem;
        mUsedMemory = info.totalMem - info.availMem;
        listPackage = new HashMap<>();
        // The per-package queries run synchronously inside the constructor, so construction takes
        // longer the more apps are installed.
        getInfoCache(context);
    }

    public void getInfoCache(Context context) {
        // StorageStatsManager exists only from API 26; below that the list stays the empty one
        // from the field initializer.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){

            if (isAccessGranted(context)) {
                StorageStatsManager storageStatsManager = (StorageStatsManager) context.getSystemService(Context.STORAGE_STATS_SERVICE);
                StorageStats storageStats;
                List<PackageInfo> packages = context.getPackageManager().getInstalledPackages(0);
                // A fresh list on every call keeps repeated calls from adding duplicate entries.
                cacheList = new ArrayList<>();
                for (PackageInfo packageInfo : packages) {
                    if (packageInfo != null) {
                        try {
                            // Queries the default internal storage volume for the current user; a
                            // package removed since the listing throws NameNotFoundException.
                            storageStats = storageStatsManager.queryStatsForPackage(StorageManager.UUID_DEFAULT, packageInfo.packageName, android.os.Process.myUserHandle());
                            long cacheSize = storageStats.getCacheBytes();
                            // The threshold is 16 * 1024 = 16384 bytes, and a cache of exactly
                            // that size is left out.
                            if (storageStats != null && cacheSize > 16 * 1024) {
                                Cache cache = new Cache();
                                cache.totalSize = cacheSize;
                                cache.packageName = packageInfo.packageName;
                                cache.name = packageInfo.applicationInfo.loadLabel(context.getPackageManager()).toString();
                                cache.ignoreClean = false;
                                // Every entry is type 0 and not ignored, and path holds the
                                // package name rather than a file path.
                                cache.type = 0;
                                cache.path = packageInfo.packageName;

                                cacheList.add(cache);
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        } catch (PackageManager.NameNotFoundException e) {
                            e.printStackTrace();
                        }
                    }
                }
                // Order comes from Cache's own comparison.
                Collections.sort(cacheList);
            }

        }



    }

    /**
     * Reports whether the usage-stats app op is MODE_ALLOWED for this app's uid; a lookup failure
     * on its own package gives false.
     */
    private boolean isAccessGranted(Context context) {
        boolean result = false;
        try {
            PackageManager packageManager = context.getPackageManager();
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), 0);
            AppOpsManager appOpsManager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            int mode = 0;
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
                // checkOpNoThrow returns a mode instead of throwing when the op is denied.
                mode = appOpsManager.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS,
                        applicationInfo.uid, applicationInfo.packageName);
            }
            result = (mode == AppOpsManager.MODE_ALLOWED);
        } catch (PackageManager.NameNotFoundException e) {
            result = false;
        }
        return result;
    }

    /**
     * App caches over 16 KB, largest first; empty below API 26 or without usage access.
     */
    public ArrayList<Cache> getCacheList() {
        return cacheList;
    }

    public long getTotalMemory() {
        return mTotalMemory;
    }

    public long getUsedMemory() {
        return mUsedMemory;
    }

}
