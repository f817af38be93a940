/*
 * Scan callback: a start signal, one call per found item, then the full list.
 */
package com.rendatra.cleaner.module.memory;

import com.rendatra.cleaner.module.memory.model.MemoryBean;

import java.util.List;

public interface CallBack {
    public void onProgress(MemoryBean memoryBean);
    public void onFinish(List<MemoryBean> memoryBeans);
    public void onBegin();
}
