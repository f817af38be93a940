package com.rendatra.cleaner.module.junk.callback;

import android.util.SparseArray;
import android.util.SparseBooleanArray;

public interface OnSizeFinishClean {
    /**
     * sizeFile is an int, unlike the long sizes elsewhere, so it overflows past Integer.MAX_VALUE.
     */
    void getSizeClean(int sizeFile);
    void updateSieChild(int position, int numberLargeFileChecked, SparseArray<SparseBooleanArray> mCountCheckChildCache);
}
