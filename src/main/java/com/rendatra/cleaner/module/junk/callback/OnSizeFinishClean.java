/*
 * Callbacks keyed by list positions: one per group, one per child with a sparse map of checked
 * states.
 */
package com.rendatra.cleaner.module.junk.callback;

import android.util.SparseArray;
import android.util.SparseBooleanArray;

public interface OnSizeFinishClean {
    void getSizeClean(int groupPosition);
    void updateSieChild(int childPosition, int groupPosition, SparseArray<SparseBooleanArray> checkedPositions);
}
