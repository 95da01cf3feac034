/* Stand-in for Google Mobile Ads (com.google.android.gms.ads), an ad service not rebuilt here: it never fills. */
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(LoadAdError adError) {
    }

    public void onAdClicked() {
    }
}
