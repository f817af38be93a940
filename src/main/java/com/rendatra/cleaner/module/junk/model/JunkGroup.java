/*
 * Mutable holder for one category of junk: a display name, a byte size, its JunkInfo children and
 * several UI state flags, with the GROUP_ constants numbering the six categories from 0 to 5.
 */
package com.rendatra.cleaner.module.junk.model;

import java.util.ArrayList;

public class JunkGroup {
    public static final int GROUP_PROCESS = 0;
    public static final int GROUP_CACHE = 1;
    public static final int GROUP_APK = 2;
    public static final int GROUP_TMP = 3;
    public static final int GROUP_BIGFILE = 4;
    public static final int GROUP_THUMB = 5;


    public ArrayList<JunkInfo> mChildren;
    public String mName;
    public long mSize;
    public boolean isCheckGroup;
    public boolean isCheckScan;
    public boolean isCheckItemScan;
    public boolean isClose;
    public boolean isVisiable;
}
