package com.google.android.gms.ads;

/** Stand-in for play-services-ads' AdRequest (ads are not rebuilt): an empty request. */
public final class AdRequest {
    private AdRequest() {
    }

    public static final class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
