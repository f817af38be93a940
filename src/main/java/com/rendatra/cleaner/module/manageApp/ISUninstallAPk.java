/*
 * Callback interface whose single method takes one InstallApkItem.
 */
package com.rendatra.cleaner.module.manageApp;

public interface ISUninstallAPk {
    void onUninstall(InstallApkItem installApkItem);
}
