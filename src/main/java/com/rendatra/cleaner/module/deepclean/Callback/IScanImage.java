package com.rendatra.cleaner.module.deepclean.Callback;

import com.rendatra.cleaner.module.deepclean.model.ImageInfo;

import java.util.List;

/**
 * Single callback delivering the result list of an image scan.
 */
public interface IScanImage {
    void onFinish(List<ImageInfo> list);
}
