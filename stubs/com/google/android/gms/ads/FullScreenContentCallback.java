// Stand-in for Google Mobile Ads: every ad load answers "no fill", so no full-screen ad is
// ever shown and these callbacks never run.
package com.google.android.gms.ads;

public abstract class FullScreenContentCallback {

    /** The user closed the full-screen ad. */
    public void onAdDismissedFullScreenContent() {
    }
}
