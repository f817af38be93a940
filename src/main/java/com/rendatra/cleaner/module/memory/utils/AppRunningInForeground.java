/*
 * Builds a one-time list of app entries (icon, label, package name and, on some paths, private
 * memory in bytes) for running or recently used apps, all inside the constructor. The API level
 * picks the source: running services on 23 to 25, running app processes on 21 and 22, and usage
 * statistics on 26 and above; below 21 the list stays empty. The services and process paths turn
 * each process name and uid into a package through getPackage, then getMemoryBean measures the pid
 * and loads label and icon. Callers read the result afterwards through getlistMemory.
 */
package com.rendatra.cleaner.module.memory.utils;

import android.app.ActivityManager;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Debug;
import android.util.Log;

import com.rendatra.cleaner.module.memory.model.MemoryBean;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class AppRunningInForeground {
    /**
     * Result list returned by getlistMemory; it is filled only while the constructor runs.
     */
    private List<MemoryBean> memoryBeanList = new CopyOnWriteArrayList<>();
    List<MemoryBean> memoryBeans = new CopyOnWriteArrayList<>();
    /**
     * Package names already added; only the running-services path checks it before adding.
     */
    HashSet<String> addedPackageNames = new HashSet<>();
    /**
     * Consulted by getPackage: a stripped process name found here is returned as its own package
     * without asking PackageManager.
     */
    HashSet<String> knownProcessNames = new HashSet<>();
    List<PackageInfo> packageInfos = new CopyOnWriteArrayList<>();
    /**
     * Reads /proc/<id>/cmdline through CleanHelper.readFirstLine, which gives an empty string when
     * the file does not exist.
     */
    private String readCmdline(int id) {
        File file = new File("/proc/" + id + "/cmdline");
        return new CleanHelper().readFirstLine(file);
    }

    public List<MemoryBean> getlistMemory() {
        return memoryBeanList;
    }

    public AppRunningInForeground(Context context) {
        // The three API ranges do not overlap, so at most one collector runs per instance.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            getAppRunBackgroud(context);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            getRunningAppProcess(context);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            getForegroundTask(context);
        }
    }

    private void getAppRunBackgroud(Context mContext) {
        MemoryBean memoryBeanData = null;
        ActivityManager activityManager = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
        PackageManager packageManager = mContext.getPackageManager();
        // 65535 is the cap on how many service records the call may return.
        List<ActivityManager.RunningServiceInfo> listServices = activityManager.getRunningServices(65535);
        for (ActivityManager.RunningServiceInfo serviceInfo : listServices) {
            memoryBeanData = myServiceRunning(mContext, activityManager, packageManager, serviceInfo.process, serviceInfo.uid, serviceInfo.pid);
            Log.d("apprunningprocess", String.valueOf(serviceInfo.uid) + " " + String.valueOf(serviceInfo.pid));
            // A bean is kept only for a uid above 2000 whose package is not yet in
            // addedPackageNames, so when one package runs several services the first one wins.
            if(serviceInfo.uid > 2000 && memoryBeanData != null && !addedPackageNames.contains(memoryBeanData.getPackageName())) {
                Log.d("getRunningServices", memoryBeanData.getPackageName());
                memoryBeanList.add(memoryBeanData);
                addedPackageNames.add(memoryBeanData.getPackageName());
            }
        }
    }

    private void getRunningAppProcess(Context mContext) {
        MemoryBean memoryBeanData = null;
        ActivityManager activityManager = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
        PackageManager packageManager = mContext.getPackageManager();
        List<ActivityManager.RunningAppProcessInfo> runningAppProcessesList = activityManager.getRunningAppProcesses();

        for (ActivityManager.RunningAppProcessInfo processInfo : runningAppProcessesList) {
                // Every process is added, with neither the uid filter nor the duplicate check of
                // the services path, so a package running "app" and "app:remote" contributes two
                // beans.
                memoryBeanData = myServiceRunning(mContext, activityManager, packageManager, processInfo.processName, processInfo.uid, processInfo.pid);
                if(memoryBeanData != null) {
                    memoryBeanList.add(memoryBeanData);
                    addedPackageNames.add(memoryBeanData.getPackageName());
                }
        }
    }

    /**
     * Collects apps used in the foreground recently, based on usage stats. Used on API >= 26.
     **/
    private void getForegroundTask(Context mContext) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            UsageStatsManager mUsageStatsManager = (UsageStatsManager) mContext.getSystemService(Context.USAGE_STATS_SERVICE);
            // The window ends 3000 ms ahead of now and starts 2400000 ms before that end, covering
            // roughly the last 40 minutes.
            long time = System.currentTimeMillis() + 3000;
            List<UsageStats> appList = mUsageStatsManager.queryUsageStats(UsageStatsManager.INTERVAL_BEST, time - 2400000L, time);
            // A null or empty result, for example when usage access is not granted, adds nothing.
            if (appList != null && appList.size() != 0) {
                SortedMap<Long, UsageStats> usageStatsMap = new TreeMap<>();
                for (UsageStats usageStats : appList) {
                    // Entries with the same last-used time overwrite each other here; the map does
                    // not decide which beans are added.
                    usageStatsMap.put(usageStats.getLastTimeUsed(), usageStats);
                    // Only entries with more than 10 ms of foreground time are added; these beans
                    // get no size, and each qualifying entry is added without checking
                    // addedPackageNames.
                    if(usageStats.getTotalTimeInForeground()>10){
                        if (!usageStatsMap.isEmpty()) {
                            PackageInfo packageInfo = null;
                            try {
                                packageInfo = mContext.getPackageManager().getPackageInfo(usageStats.getPackageName(), 0);
                                MemoryBean memoryBean = new MemoryBean();
                                memoryBean.icon = packageInfo.applicationInfo.loadIcon(mContext.getPackageManager());
                                memoryBean.name = packageInfo.applicationInfo.loadLabel(mContext.getPackageManager()).toString();
                                memoryBean.packageName = packageInfo.packageName;
                                memoryBeanList.add(memoryBean);
                                addedPackageNames.add(memoryBean.getPackageName());
                            } catch (PackageManager.NameNotFoundException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                }
            }
        }
    }

    /**
     * Always returns a bean, never null. When the package cannot be resolved, getMemoryBean
     * receives "" and the bean ends up with an empty name.
     */
    private MemoryBean myServiceRunning(Context mContext, ActivityManager activityManager, PackageManager packageManager, String processName, int uid, int pid) {
        MemoryBean memoryBeanData = new MemoryBean();
        // Resolves the package from process name and uid; getPackage gives an empty string when
        // nothing matches.
        String packageName = getPackage(packageManager, uid, processName);
        for (PackageInfo packageInfo : packageInfos) {
            if (packageInfo != null && packageInfo.packageName.equals(packageName)) {
                break;
            }
        }
        PackageInfo packageInfo = null;
        try {
            packageInfo = packageManager.getPackageInfo(packageName, PackageManager.GET_SERVICES);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (activityManager == null) {
            try {
                packageInfo = packageManager.getPackageInfo(packageName, PackageManager.GET_SERVICES);
            } catch (Exception e) {
                e.printStackTrace();
            }

            readCmdline(uid);
            if (uid == 1) {
                getMemoryBean(mContext, activityManager, pid, packageName);
            }
        }
        // The returned bean comes from getMemoryBean for the resolved package and this pid, so its
        // size reflects that single process.
        return getMemoryBean(mContext, activityManager, pid, packageName);
    }

    private String getPackage(PackageManager packageManager, int uid, String processName) {
        // Drops the process suffix, so "com.example.app:remote" becomes "com.example.app" before
        // matching.
        if (processName.contains(":")) {
            processName = processName.substring(0, processName.indexOf(":"));
        }
        if (knownProcessNames.contains(processName)) {
            return processName;
        }

        // Several packages can share one uid through a shared user id; an unknown uid yields null
        // here, and then "" is returned.
        String[] pkgNameList = packageManager.getPackagesForUid(uid);
        Set<String> pkgList = new HashSet<>();
        if (pkgNameList == null) {
            return "";
        }
        pkgList.addAll(Arrays.asList(pkgNameList));
        // Common case: the stripped process name is itself one of the uid's packages.
        if (pkgList.contains(processName)) {
            return processName;
        }
        // Otherwise each package is searched for an activity, then a service, declared to run in a
        // process of exactly this name; the first match wins, and "" is returned if none matches.
        for (String pkgName : pkgList) {
            PackageInfo packageInfo = null;
            try {
                packageInfo = packageManager.getPackageInfo(pkgName, PackageManager.GET_ACTIVITIES);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (packageInfo != null && packageInfo.activities != null) {
                for (ActivityInfo activityInfo : packageInfo.activities) {
                    if (activityInfo.processName.equals(processName)) {
                        return packageInfo.packageName;
                    }
                }
            }
            try {
                packageInfo = packageManager.getPackageInfo(pkgName, PackageManager.GET_SERVICES);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (packageInfo != null && packageInfo.services != null) {
                for (ServiceInfo service : packageInfo.services) {
                    if (service.processName.equals(processName)) {
                        return packageInfo.packageName;
                    }
                }
            }
        }
        return "";
    }

    public MemoryBean getMemoryBean(Context context, ActivityManager activityManager, int pid, String packName) {
        MemoryBean memoryBeanData = new MemoryBean();
        try {
            Debug.MemoryInfo[] memoryInfos = activityManager.getProcessMemoryInfo(new int[]{pid});
            if (memoryInfos != null && memoryInfos.length != 0 && memoryInfos[0] != null) {
                // getTotalPrivateDirty reports kilobytes, so multiplying by 1024 gives bytes, e.g.
                // 5120 KB becomes 5242880.
                int memmory = memoryInfos[0].getTotalPrivateDirty() * 1024;
                PackageManager packageManager = context.getApplicationContext().getPackageManager();
                // An unknown package name throws NameNotFoundException here, which lands in the
                // catch below.
                PackageInfo packageInfo = packageManager.getPackageInfo(packName, 0);
                Drawable icon;
                String name;
                icon = packageInfo.applicationInfo.loadIcon(packageManager);
                name = packageInfo.applicationInfo.loadLabel(packageManager).toString();
                memoryBeanData.setSize(memmory);
                memoryBeanData.icon = icon;
                memoryBeanData.name = name;
                memoryBeanData.setPackageName(packName);

                return memoryBeanData;

            } else {
                // With no memory data the name falls back to the package name, the size is 0 and
                // the package name stays unset.
                memoryBeanData.name = packName;
                memoryBeanData.setSize(0L);
                return memoryBeanData;
            }
        } catch (Exception e) {
            e.printStackTrace();
            // On any failure the bean keeps the package name but gets an empty label and no size.
            memoryBeanData.name = "";
            memoryBeanData.setPackageName(packName);
            return memoryBeanData;
        }
    }

}
