package com.google.android.gms.ads;

/**
 * Stand-in for the Google Mobile Ads SDK (not had here) that never has an ad. This is
 * an ad request; it carries nothing.
 */
public class AdRequest {

    private AdRequest() {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
