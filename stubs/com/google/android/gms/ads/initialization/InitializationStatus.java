// Stand-in for Google Mobile Ads: what MobileAds.initialize reports when it is done
// (there are no ad adapters here, so it holds nothing).
package com.google.android.gms.ads.initialization;

public class InitializationStatus {
}
