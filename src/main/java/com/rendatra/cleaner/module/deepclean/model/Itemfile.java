/*
 * Public-field record for one scanned file; DeepCleanHelper parses size with Long.valueOf, so it
 * must be a plain decimal string.
 */
package com.rendatra.cleaner.module.deepclean.model;

import android.graphics.drawable.Drawable;

public class Itemfile {
    public String nameFile;
    public String pathFile;
    public String size;
    public String typeFile;
    public String timeDate;
    public Drawable icon;
    public boolean isChecked;

    public Itemfile() {
    }

    /**
     * Leaves typeFile, icon and isChecked null or false.
     */
    public Itemfile(String nameFile, String pathFile, String size, String timeDate) {
        this.nameFile = nameFile;
        this.pathFile = pathFile;
        this.size = size;
        this.timeDate = timeDate;
    }
}
