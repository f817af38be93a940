/*
 * Declares one no-argument callback, dispatchKeyEvent, for implementers.
 */
package com.rendatra.cleaner.widget;

public interface TouchEven {
    void dispatchKeyEvent();
}
