package com.rendatra.cleaner.module.deepclean.Utils;

import com.rendatra.cleaner.module.deepclean.model.Album;
import com.rendatra.cleaner.module.deepclean.model.ImageInfo;
import com.rendatra.cleaner.module.deepclean.model.Itemfile;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Process-wide store of deep-clean scan results, keyed by the row's item type. The single
 * instance is created when Child is first loaded.
 */
public class SaveKeyUtils {

    public static SaveKeyUtils getView() {
        return Child.saveKeyUtils;
    }

    /**
     * The stored list itself, so removals by the caller show in the store; an empty list when
     * nothing is stored under key yet.
     */
    public List<Itemfile> getListFile(int key) {
        if (saveObject.containsKey(key)) {
            return saveObject.get(key);
        } else return new ArrayList<>();
    }

    public ConcurrentHashMap<Integer, List<Itemfile>> saveObject = new ConcurrentHashMap<>();
    public ConcurrentHashMap<Integer, List<ImageInfo>> saveImage = new ConcurrentHashMap<>();
    public ConcurrentHashMap<Integer, List<Album>> saveAlbum = new ConcurrentHashMap<>();

    public static class Child {
        public static final SaveKeyUtils saveKeyUtils = new SaveKeyUtils();
    }
}
