package com.facebook.ads;

/**
 * Stand-in for the Facebook Audience Network SDK (not had here) that never has an ad. This is
 * the listener of an interstitial. Since no ad is ever shown, only onError is ever called.
 */
public interface InterstitialAdListener extends AdListener {
    void onInterstitialDisplayed(Ad ad);

    void onInterstitialDismissed(Ad ad);
}
