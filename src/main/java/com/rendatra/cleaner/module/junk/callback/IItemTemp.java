/*
 * Per-item hook that OverallScanTask calls for each .log file it finds.
 */
package com.rendatra.cleaner.module.junk.callback;

import com.rendatra.cleaner.module.junk.model.JunkInfo;

public interface IItemTemp {
    void onProgressApk(JunkInfo info);
}
