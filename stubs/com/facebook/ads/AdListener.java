package com.facebook.ads;

/**
 * Stand-in for the Facebook Audience Network SDK (not had here) that never has an ad. This is
 * the listener of a load; here a load always calls onError with AdError.NO_FILL.
 */
public interface AdListener {
    void onError(Ad ad, AdError adError);

    void onAdLoaded(Ad ad);

    void onAdClicked(Ad ad);

    void onLoggingImpression(Ad ad);
}
