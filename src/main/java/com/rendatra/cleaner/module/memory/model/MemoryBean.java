package com.rendatra.cleaner.module.memory.model;

import android.content.Context;
import android.graphics.drawable.Drawable;

import java.io.Serializable;

/**
 * One running or recently used app: package, label, icon, memory in bytes and whether it is
 * selected for cleaning. Serializable so a list of beans can travel as an extra; the icon does not
 * travel.
 */
public class MemoryBean implements Serializable {
    public String packageName;
    public String name;
    public transient Drawable icon;
    public long size;
    public boolean isChecked;

    public MemoryBean() {
    }

    /**
     * size is the text stored in the memory table; text that is not a whole number gives 0.
     */
    public MemoryBean(Context context, String packageName, String size, Drawable icon, String name) {
        this.packageName = packageName;
        this.icon = icon;
        this.name = name;
        try {
            this.size = Long.parseLong(size);
        } catch (NumberFormatException e) {
            this.size = 0;
        }
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setSize(long size) {
        this.size = size;
    }
}
