package com.rendatra.cleaner.module.junk.model;

/**
 * Cache model
 *
 */

public class Cache extends BaseJunk implements Comparable<Cache>{
    public int type;
    public String packageName;
    public boolean ignoreClean;

    @Override
    public int compareTo(Cache cache) {
        if (cache.totalSize > this.totalSize){
            return 1;
        }else return -1;

    }
}
