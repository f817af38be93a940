/*
 * Two callbacks: one signals a start, and the other delivers the finished MemoryBean list.
 */
package com.rendatra.cleaner.module.battery.listener;

import com.rendatra.cleaner.module.memory.model.MemoryBean;

import java.util.List;

public interface CallBackBattery {
    public void onStarts();
    public void onFinishs(final List<MemoryBean> memoryBeans);
}
