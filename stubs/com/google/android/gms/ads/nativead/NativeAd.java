// Stand-in for Google Mobile Ads: every ad load answers "no fill", so no NativeAd is ever made.
package com.google.android.gms.ads.nativead;

public abstract class NativeAd {

    /** Told when a native ad has loaded. */
    public interface OnNativeAdLoadedListener {
        void onNativeAdLoaded(NativeAd nativeAd);
    }

    /** Releases the ad. */
    public abstract void destroy();
}
