/*
 * Stand-in for Google Mobile Ads' NativeAd (play-services-ads is not served); see StandInAdService.
 * It carries the texts a native template shows; a click reaches the loader's AdListener as clicked,
 * then opened, until the ad is destroyed.
 */
package com.google.android.gms.ads.nativead;

import android.os.Bundle;

import com.google.android.gms.ads.AdListener;

public class NativeAd {
    private final String adUnitId;
    private final AdListener adListener;
    private boolean destroyed;

    public NativeAd(String adUnitId, AdListener adListener) {
        this.adUnitId = adUnitId;
        this.adListener = adListener;
    }

    public String getHeadline() {
        return "Test ad";
    }

    public String getBody() {
        return "Served for " + adUnitId;
    }

    public String getCallToAction() {
        return "Open";
    }

    public void performClick(Bundle clickData) {
        if (!destroyed && adListener != null) {
            adListener.onAdClicked();
            adListener.onAdOpened();
        }
    }

    public void destroy() {
        destroyed = true;
    }

    public interface OnNativeAdLoadedListener {
        void onNativeAdLoaded(NativeAd nativeAd);
    }
}
