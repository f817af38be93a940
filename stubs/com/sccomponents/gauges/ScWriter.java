// Small replacement for com.sccomponents.gauges, written from this app's calls:
// text along the arc. This gauge writes none (the screens show the value in their own
// labels), so onBeforeDrawToken is never called.
package com.sccomponents.gauges;

public class ScWriter {

    /** A text token about to be drawn, handed to ScGauge.OnDrawListener.onBeforeDrawToken. */
    public static class TokenInfo {
        public ScWriter source;
    }
}
