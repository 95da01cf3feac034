/* Stand-in for Google Mobile Ads (com.google.android.gms.ads), an ad service not rebuilt here: it never fills. */
package com.google.android.gms.ads.initialization;

public interface AdapterStatus {
    String getDescription();

    int getLatency();
}
