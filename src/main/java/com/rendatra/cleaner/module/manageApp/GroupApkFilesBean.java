/*
 * Holds one group of scanned APK files for ApkAdapter. The two constants are both the map keys and
 * the group positions.
 */
package com.rendatra.cleaner.module.manageApp;

import java.util.List;

public class GroupApkFilesBean {

    public String name;
    public List<APKFileBean> apkFileBeans;
    public boolean isInstalled;
    public long groupSize;
    public boolean isExpand;

    public static final int GROUP_INSTALL=0;
    public static final int GROUP_UNINSTALL=1;

}
