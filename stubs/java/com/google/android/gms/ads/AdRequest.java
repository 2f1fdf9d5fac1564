// Stand-in for Google Mobile Ads (not served here): an ad request carries nothing; RewardedAd decides whether an ad loads.
package com.google.android.gms.ads;

public final class AdRequest {

    private AdRequest() {
    }

    public static final class Builder {

        public Builder() {
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
