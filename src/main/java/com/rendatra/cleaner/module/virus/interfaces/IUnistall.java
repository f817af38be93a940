package com.rendatra.cleaner.module.virus.interfaces;

import com.rendatra.cleaner.module.virus.model.VirusItem;

/**
 * SafeAdapter calls this with a row's item and position when that row's uninstall text is tapped.
 */
public interface IUnistall {
    void Unistall(VirusItem virusItem, int position);
}
