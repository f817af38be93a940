/*
 * Mutable holder for one MediaStore image, filled through its setters by a scan and read by the
 * picture screens; the path identifies a picture when it is deleted, and the check flag carries
 * the user's choice.
 */
package com.rendatra.cleaner.module.deepclean.model;

/**
 * One image from MediaStore. The size is in bytes and the create time is DATE_TAKEN in epoch
 * milliseconds; imageType holds the bucket (folder) name.
 */
public class ImageInfo {
    private long imageID;
    private String imagePath;
    private String fileName;
    /**
     * Bytes; TypePicActivity turns it into the decimal string an Album carries, for example 2048
     * gives "2048".
     */
    private long imageSize;
    /**
     * TypePicActivity cuts this to the hour to group similar pictures, so it must be epoch
     * milliseconds.
     */
    private long createTime;
    private String mimeType;
    private String imageType;
    private int height;
    private int width;
    /**
     * False on a new object, so a freshly scanned picture starts unchecked until something sets
     * it.
     */
    private boolean isChecked;

    public void setImageID(long imageID) {
        this.imageID = imageID;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public long getImageSize() {
        return imageSize;
    }

    public void setImageSize(long imageSize) {
        this.imageSize = imageSize;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public void setImageType(String imageType) {
        this.imageType = imageType;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }
}
