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
        // Largest first; equal sizes compare as 0.
        return Long.compare(cache.totalSize, this.totalSize);

    }
}
