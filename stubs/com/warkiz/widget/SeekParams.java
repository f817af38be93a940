// Small replacement for com.warkiz.widget (IndicatorSeekBar), written from this app's calls:
// what an IndicatorSeekBar hands to onSeeking.
package com.warkiz.widget;

public class SeekParams {

    /** The bar that changed. */
    public IndicatorSeekBar seekBar;
    /** The new value, rounded to a whole number. */
    public int progress;
    /** The new value as it is. */
    public float progressFloat;
    /** True when the change came from a touch. */
    public boolean fromUser;

    SeekParams(IndicatorSeekBar seekBar) {
        this.seekBar = seekBar;
    }
}
