package com.rendatra.cleaner.module.virus.model;

import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * Holds one installed app's scan state: package name, verdict label, flag and icon. ScanVirus also
 * reuses versionCode to carry the scan percentage. It is Parcelable and writes label, package
 * name, versionCode and the flag in that order. The icon Drawable is not written, so an item
 * rebuilt from a Parcel has a null icon.
 */
public class VirusItem implements Parcelable {

    private String label;
    private String packageName;
    private Drawable iconvirus;
    /**
     * ScanVirus stores the item's progress percentage here, a value from 0 to 99, before
     * publishing the item.
     */
    private int versionCode;
    /**
     * scanOneApp sets this to true when it flags the app, and ScanVirus turns the screen
     * background red when a published item has it set.
     */
    private boolean isCheckVirus;

    public VirusItem() {
    }

    /**
     * Reads the fields in the same order writeToParcel writes them. The boolean travels as an int,
     * and any nonzero value means true.
     */
    protected VirusItem(Parcel in) {
        label = in.readString();
        packageName = in.readString();
        versionCode = in.readInt();
        isCheckVirus = in.readInt() != 0;
    }

    public static final Creator<VirusItem> CREATOR = new Creator<VirusItem>() {
        @Override
        public VirusItem createFromParcel(Parcel in) {
            return new VirusItem(in);
        }

        @Override
        public VirusItem[] newArray(int size) {
            return new VirusItem[size];
        }
    };

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }


    public Drawable getIconvirus() {
        return iconvirus;
    }

    public void setIconvirus(Drawable iconvirus) {
        this.iconvirus = iconvirus;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public boolean isCheckVirus() {
        return isCheckVirus;
    }

    public void setCheckVirus(boolean checkVirus) {
        isCheckVirus = checkVirus;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(label);
        dest.writeString(packageName);
        dest.writeInt(versionCode);
        dest.writeInt(isCheckVirus ? 1 : 0);
    }
}
