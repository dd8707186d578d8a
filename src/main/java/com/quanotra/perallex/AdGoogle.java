package com.quanotra.perallex;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.quanotra.hdwallpaper.R;

/**
 * Runs a Google interstitial step before a screen goes on.
 */
public class AdGoogle {

    private static AdGoogle instance;

    public interface MyCallback {
        void callbackCall();
    }

    public static AdGoogle getInstance() {
        if (instance == null) {
            instance = new AdGoogle();
        }
        return instance;
    }

    /**
     * Loads an interstitial and shows it when it comes. The callback runs once the ad is closed,
     * or at once when no ad came.
     */
    public void showInterDialog(Context context, Activity activity, final MyCallback callback) {
        final InterstitialAd interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdUnitId(context.getString(R.string.admob_interstitial));
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                if (interstitialAd.isLoaded()) {
                    interstitialAd.show();
                } else {
                    callback.callbackCall();
                }
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                callback.callbackCall();
            }

            @Override
            public void onAdClosed() {
                callback.callbackCall();
            }
        });
        interstitialAd.loadAd(new AdRequest.Builder().build());
    }
}
