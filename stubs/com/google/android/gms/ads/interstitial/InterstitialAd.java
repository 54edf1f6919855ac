/*
 * Stand-in for Google Mobile Ads' InterstitialAd (play-services-ads is not served); see
 * StandInAdService. Its impression pays the stand-in's nothing to the paid-event listener.
 */
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.StandInAdService;

public class InterstitialAd extends StandInAdService.FullScreenAd {
    private OnPaidEventListener paidListener;

    private InterstitialAd(String adUnitId) {
        super(adUnitId);
    }

    public static void load(Context context, String adUnitId, AdRequest request, InterstitialAdLoadCallback callback) {
        StandInAdService.load(adUnitId, () -> callback.onAdLoaded(new InterstitialAd(adUnitId)), callback::onAdFailedToLoad);
    }

    public void setOnPaidEventListener(OnPaidEventListener listener) {
        paidListener = listener;
    }

    public void show(Activity activity) {
        // Reports a paid event of 0 micros at precision 0, where the SDK reports the impression's
        // estimated revenue.
        present(activity, () -> {
            if (paidListener != null) {
                paidListener.onPaidEvent(new AdValue(0, 0, "USD"));
            }
        });
    }
}
