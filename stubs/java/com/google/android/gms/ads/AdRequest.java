/* Stand-in for Google Mobile Ads (com.google.android.gms.ads), an ad service not rebuilt here: it never fills. */
package com.google.android.gms.ads;

public class AdRequest {
    private AdRequest() {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
