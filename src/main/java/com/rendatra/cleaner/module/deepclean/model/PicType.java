/*
 * Public-field record for one picture group: path, name, item count, timestamp and total size;
 * scanFinished starts false and only callers change it.
 */
package com.rendatra.cleaner.module.deepclean.model;

public class PicType {
    public String path;
    public String name;
    public int count;
    public boolean scanFinished = false;
    public long timestamp;
    public long size;

    public PicType(String path, String name, int count, long timestamp, long size){
        this.path = path;
        this.name = name;
        this.count = count;
        this.timestamp = timestamp;
        this.size = size;
    }
}
