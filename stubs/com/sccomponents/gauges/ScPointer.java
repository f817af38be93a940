// Small replacement for com.sccomponents.gauges, written from this app's calls:
// a round marker on the arc at the low or the high value.
package com.sccomponents.gauges;

public class ScPointer {

    /** The pointer about to be drawn, handed to ScGauge.OnDrawListener.onBeforeDrawPointer. */
    public static class PointerInfo {
        public ScPointer source;
    }

    private final String tag;

    ScPointer(String tag) {
        this.tag = tag;
    }

    /** "low" or "high": which value this pointer marks. */
    public String getTag() {
        return tag;
    }
}
