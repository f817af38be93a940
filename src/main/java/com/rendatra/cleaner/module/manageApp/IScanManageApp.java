/*
 * Callback passed to MemStat; onFinish delivers the loaded InstallApkItem list.
 */
package com.rendatra.cleaner.module.manageApp;

import java.util.List;

public interface IScanManageApp {
    void onFinish( List<InstallApkItem> installApkItems);
}
