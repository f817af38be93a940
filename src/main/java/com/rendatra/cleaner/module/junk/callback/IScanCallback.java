/*
 * Scan lifecycle the tasks report through: onBegin at start, onProgress per found entry, onFinish
 * with results.
 */
package com.rendatra.cleaner.module.junk.callback;

import com.rendatra.cleaner.module.junk.model.JunkInfo;

import java.util.ArrayList;

public interface IScanCallback {
    void onBegin();

    void onProgress(JunkInfo info);

    void onFinish(ArrayList<JunkInfo> listInfo);
}
