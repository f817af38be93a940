/*
 * Callback for a check box change, given a position, the checked state and a size.
 */
package com.rendatra.cleaner.module.memory;

public interface OnListenerCheckBox {
    void onSetCheckBox(int position, boolean isCheck, long size);

}
