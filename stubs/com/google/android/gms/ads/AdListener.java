// Stand-in for Google Mobile Ads: every ad load answers "no fill". Told how an ad load ended.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdFailedToLoad(LoadAdError loadAdError) {
    }
}
