package com.rendatra.cleaner.module.deepclean.Callback;

import com.rendatra.cleaner.module.deepclean.model.PicType;

import java.util.List;

/**
 * Single callback delivering the albums found by an album scan.
 */
public interface IScanAlbum {
    void onFinish(List<PicType> list);
}
