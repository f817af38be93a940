/*
 * Holds one installed app for the list and dialog: labels, package name, preformatted size text,
 * install time in milliseconds and selection.
 */
package com.rendatra.cleaner.module.manageApp;

public class InstallApkItem {
    public  String name;
    public  String id;
    public  String packageName;
    public  String version;
    public  String path;
    public  String size;
    public  long time;
    public  long totalSize;
    public  int  type;
   public   boolean ignoreClean;
   public   boolean isSelected;
}
