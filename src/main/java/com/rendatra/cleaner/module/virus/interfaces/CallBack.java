package com.rendatra.cleaner.module.virus.interfaces;

import com.rendatra.cleaner.module.virus.model.VirusItem;

import java.util.List;

/**
 * Lets a scan report each examined app through OnProgress and the flagged apps through onFinish.
 */
public interface CallBack {

    void onFinish(List<VirusItem> listApp);

    void OnProgress(VirusItem appInfo);

}
