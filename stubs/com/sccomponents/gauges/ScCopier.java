// Small replacement for com.sccomponents.gauges, written from this app's calls:
// a stroke drawn along the gauge's arc (the base track, or the progress from low to high value).
package com.sccomponents.gauges;

public class ScCopier {

    /** The stroke about to be drawn, handed to ScGauge.OnDrawListener.onBeforeDrawCopy. */
    public static class CopyInfo {
        public ScCopier source;
    }
}
