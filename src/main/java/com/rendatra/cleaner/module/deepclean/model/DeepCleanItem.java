package com.rendatra.cleaner.module.deepclean.model;

/**
 * One deep-clean category row: its type code, title, icon resource and description. size is the
 * byte total the row's scan found.
 */
public class DeepCleanItem {
    private int type;
    private String title;
    private int icon;
    private String desc;
    public long size;

    public DeepCleanItem(int type, String title, int icon, String desc) {
        this.type = type;
        this.title = title;
        this.icon = icon;
        this.desc = desc;
    }

    public int getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }
}
