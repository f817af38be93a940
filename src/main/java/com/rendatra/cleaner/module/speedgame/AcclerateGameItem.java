package com.rendatra.cleaner.module.speedgame;

import android.graphics.Bitmap;

/**
 * One app in the game booster. isChecked marks it as an added game (stored in the boostgame
 * table); isDelete marks it in the list's delete mode only.
 */
public class AcclerateGameItem {
    public String packageName;
    public String name;
    public Bitmap icon;
    public boolean isChecked;
    public boolean isDelete;

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setDelete(boolean delete) {
        isDelete = delete;
    }
}
