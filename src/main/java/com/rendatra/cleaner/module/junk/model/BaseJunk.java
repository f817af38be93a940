package com.rendatra.cleaner.module.junk.model;

/**
 * Đây là base model mà tất cả các loại jn file sẽ extend lại
 *
 */

public class BaseJunk {
    public String name;
    public String id;
    public String path;
    /**
     * This is a long, and Cache.compareTo orders entries by it.
     */
    public long totalSize;
    public int pIndex;
    public int ppIndex;
}
