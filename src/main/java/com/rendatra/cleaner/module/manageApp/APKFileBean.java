/*
 * Holds one scanned APK file: its label, package, path, size, icon, whether it is installed, and
 * the user's checkbox state.
 */
package com.rendatra.cleaner.module.manageApp;

import android.graphics.drawable.Drawable;

import java.util.List;

public class APKFileBean {

    public String name;
    public String packageName;
    public String path;
    public boolean isinstalled;
    public long totalSize;
    public  boolean isChecked;
  public   Drawable icon;
 public    List<APKFileBean> apkFileBeans;

}
