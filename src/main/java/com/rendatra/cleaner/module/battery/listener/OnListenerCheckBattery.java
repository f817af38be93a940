/*
 * Receives a row's position, new checked state and size when its box is clicked.
 */
package com.rendatra.cleaner.module.battery.listener;

public interface OnListenerCheckBattery {
     void onSetCheckBattery(int pos, boolean isChecked, long size);
}
