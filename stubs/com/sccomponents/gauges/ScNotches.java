// Small replacement for com.sccomponents.gauges, written from this app's calls:
// notch marks along the arc. This gauge draws none, so onBeforeDrawNotch is never called.
package com.sccomponents.gauges;

public class ScNotches {

    /** A notch about to be drawn, handed to ScGauge.OnDrawListener.onBeforeDrawNotch. */
    public static class NotchInfo {
        public ScNotches source;
    }
}
