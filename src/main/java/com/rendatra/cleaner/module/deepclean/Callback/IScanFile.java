package com.rendatra.cleaner.module.deepclean.Callback;

import com.rendatra.cleaner.module.deepclean.model.Itemfile;

import java.util.List;

/**
 * Single callback delivering the result list of a file scan.
 */
public interface IScanFile {
    void onFinish(List<Itemfile> list);
}
