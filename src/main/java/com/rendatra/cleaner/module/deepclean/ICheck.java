package com.rendatra.cleaner.module.deepclean;

/**
 * Called by a deep-clean row when its scan has finished (the large-file row reports true).
 */
public interface ICheck {
    void onCheckItem(boolean isCheck);
}
