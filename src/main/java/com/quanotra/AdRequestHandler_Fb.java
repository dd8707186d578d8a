/*
 * Builds a Facebook interstitial for the ad unit named in the string resources and starts its
 * load. It shows that ad later, on request, if the load has finished. requestIntrestial_handler
 * has to run before showInterstitial, because it creates the ad that showInterstitial checks. A
 * later request replaces the stored ad. Load errors are only logged, so showInterstitial then does
 * nothing.
 */
package com.quanotra;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.quanotra.hdwallpaper.R;

/**
 * Requests a Facebook interstitial and shows it once one has loaded.
 */
public class AdRequestHandler_Fb {

    Activity activity;
    InterstitialAd interstitialAd;

    /**
     * The first argument is not stored; only the second becomes the held activity.
     */
    public AdRequestHandler_Fb(Activity context, Activity activity) {
        this.activity = activity;
    }

    public AdRequestHandler_Fb(Activity activity) {
        this.activity = activity;
    }

    public void requestIntrestial_handler(Context context) {
        interstitialAd = new InterstitialAd(context, context.getString(R.string.facebook_interstitial));
        InterstitialAdListener listener = new InterstitialAdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                Log.e("AdRequestHandler_Fb", "Interstitial ad failed to load");
            }

            @Override
            public void onAdLoaded(Ad ad) {
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }

            @Override
            public void onInterstitialDisplayed(Ad ad) {
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
            }
        };
        // Loading is asynchronous: a showInterstitial call made before the load finishes sees
        // isAdLoaded false and shows nothing.
        interstitialAd.loadAd(interstitialAd.buildLoadAdConfig().withAdListener(listener).build());
    }

    /**
     * Does nothing when no interstitial was requested or none has loaded.
     */
    public void showInterstitial() {
        if (interstitialAd != null && interstitialAd.isAdLoaded()) {
            interstitialAd.show();
        }
    }
}
