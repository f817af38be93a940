package com.rendatra.cleaner.module.deepclean.Utils;

import com.rendatra.cleaner.module.deepclean.model.PicType;

import java.util.Comparator;

/**
 * Orders albums by their timestamp: newest first when order is "dsc", oldest first otherwise.
 * key names the value compared; PicType has only its timestamp to compare.
 */
public class MapComparator implements Comparator<PicType> {
    private final String order;

    public MapComparator(String key, String order) {
        this.order = order;
    }

    @Override
    public int compare(PicType first, PicType second) {
        int result = Long.compare(first.timestamp, second.timestamp);
        return "dsc".equals(order) ? -result : result;
    }
}
