/*
 * Scan callbacks: onFinish gets the found APK list, and onProgress gets one bean.
 */
package com.rendatra.cleaner.module.manageApp;

import java.util.List;

public interface IScanApk {

    void onFinish(List<APKFileBean> apkFileBeans);
    void onProgress(APKFileBean apkFileBean);
}
