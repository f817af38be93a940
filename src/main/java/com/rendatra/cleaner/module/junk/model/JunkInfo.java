package com.rendatra.cleaner.module.junk.model;

import android.graphics.drawable.Drawable;

import java.util.ArrayList;

/**
 * One junk entry (a file, an APK, an app cache or a process), or a group entry whose mChildren
 * hold the entries found. Ordered by mSize, smallest first; the scans sort and then reverse to
 * list the largest first.
 */
public class JunkInfo implements Comparable<JunkInfo> {
    public String name;
    public Drawable icon;
    public String mPath;
    public long mSize;
    public String mPackageName;
    public boolean mIsChild;
    public boolean mIsVisible;
    public boolean mIsCheckChild;
    public ArrayList<JunkInfo> mChildren = new ArrayList<>();

    @Override
    public int compareTo(JunkInfo junkInfo) {
        return Long.compare(mSize, junkInfo.mSize);
    }
}
