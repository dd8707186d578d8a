package com.google.android.gms.ads;

/**
 * Stand-in for the Google Mobile Ads SDK (not had here) that never has an ad. This is
 * the listener of a load; here a load always calls onAdFailedToLoad(3), no fill.
 */
public abstract class AdListener {
    public void onAdOpened() {
    }

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdLeftApplication() {
    }

    public void onAdClosed() {
    }

    public void onAdClicked() {
    }
}
