// Small replacement for com.warkiz.widget (IndicatorSeekBar), written from this app's calls:
// the callbacks an IndicatorSeekBar sends as its value changes and as a touch starts and ends.
package com.warkiz.widget;

public interface OnSeekChangeListener {

    /** The value changed (by the user's finger or by setProgress). */
    void onSeeking(SeekParams seekParams);

    void onStartTrackingTouch(IndicatorSeekBar seekBar);

    void onStopTrackingTouch(IndicatorSeekBar seekBar);
}
