/*
 * Walks external storage a few directory levels deep and collects one APKFileBean per readable APK
 * archive, with its icon, label, path, size and whether its package is installed. doInBackground
 * runs the recursive getFileApk, which appends to the shared list field. It then reports the last
 * bean built to onProgress from the worker thread and returns the list for onPostExecute to pass
 * to onFinish.
 */
package com.rendatra.cleaner.module.manageApp;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ScanAPk extends AsyncTask<Void, Integer, List<APKFileBean>> {
    Context context;
    /**
     * The root is level 0 and subdirectories are entered while the level is below 4, so the root
     * and four nested levels are listed.
     */
    private final int SCAN_LEVEL = 4;
    APKFileBean apkFileBean;
    ArrayList<APKFileBean> list = new ArrayList<>();

    public ScanAPk(Context context, IScanApk iScanApk) {
        this.context = context;
        apkFileBean = new APKFileBean();
        this.iScanApk = iScanApk;
    }

    IScanApk iScanApk;

    @Override
    protected List<APKFileBean> doInBackground(Void... voids) {
        getFileApk(Environment.getExternalStorageDirectory(), 0);
        Log.d("getapkManage", String.valueOf(list.size()));
        // Only the bean from the most recently found APK is reported, and only once.
        if (apkFileBean.totalSize > 0) {
            iScanApk.onProgress(apkFileBean);
        }
        return list;
    }

    //深度遍历法
    private void getFileApk(File dir, int level) {
        if (dir != null && dir.exists() && level <= this.SCAN_LEVEL) {
            File[] files = null;
            try {
                files = dir.listFiles();
            } catch (Exception e) {
            }
            // Unreadable paths and paths that are not directories give null from listFiles and are
            // skipped.
            if (files == null) return;
            for (File f : files) {
                if (f.isFile()) {
                    // The suffix test is case-sensitive: "app.apk" matches, but "app.APK" does
                    // not.
                    if (f.getName().endsWith("apk")) {
                        apkFileBean = new APKFileBean();
                        PackageInfo packageArchiveInfo = context.getPackageManager().getPackageArchiveInfo(f.getPath(), 0);
                        if (packageArchiveInfo != null) {
                            // Pointing both source paths at the archive lets loadIcon and
                            // loadLabel read resources from the uninstalled file.
                            packageArchiveInfo.applicationInfo.sourceDir = f.getPath();
                            packageArchiveInfo.applicationInfo.publicSourceDir = f.getPath();
                            apkFileBean.icon = packageArchiveInfo.applicationInfo.loadIcon(context.getPackageManager());
                            apkFileBean.path = f.getAbsolutePath();
                            apkFileBean.name = String.valueOf(packageArchiveInfo.applicationInfo.loadLabel(context.getPackageManager()));
                            apkFileBean.isinstalled = isPackageInstalled(packageArchiveInfo.packageName, context.getPackageManager());
                            apkFileBean.totalSize = f.length();
                            list.add(apkFileBean);
                        }
                    }
                } else if (level < this.SCAN_LEVEL) {
                    getFileApk(f, level + 1);
                }
            }
        }
    }

    private boolean isPackageInstalled(String packagename, PackageManager packageManager) {
        try {
            // Any package info found counts as installed; the version is not compared.
            packageManager.getPackageInfo(packagename, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
        return true;
    }

    @Override
    protected void onPostExecute(List<APKFileBean> apkFileBeans) {
        iScanApk.onFinish(apkFileBeans);
    }
}
