/*
 * Adapts interstitial ads to the AdPresenter template by filling in its show, readiness,
 * platform-readiness and load hooks. Each hook delegates to the slot's platform, and a successful
 * show is reported through onAdShown.
 */
package com.free.iab.vip.ad.presenter;

import androidx.appcompat.app.AppCompatActivity;

import cloud.zentetro.base.util.AppLogger;

import com.free.iab.vip.ad.AdEventCallback;
import com.free.iab.vip.ad.platform.BaseAdPlatform;

import androidx.annotation.NonNull;

/**
 * Each call is forwarded to slot.getPlatform(), keyed by slot.getAdUnit(), so the presenter
 * keeps no ad state of its own.
 */
public class InterstitialAdPresenter extends AdPresenter {

    public InterstitialAdPresenter(@NonNull AppCompatActivity activity) {
        super(activity);
    }

    @Override
    protected boolean showAd(AppCompatActivity activity, AdSlot slot, AdEventCallback callback, String slotName) {
        // The ad is shown on getActivity(), not on the activity parameter passed in.
        boolean shown = slot.getPlatform().showInterstitial(getActivity(), slot.getAdUnit(), callback, slotName);
        if (shown) {
            // onAdShown runs only when the platform reports the ad as shown. A false result goes
            // back to the caller with no callback.
            onAdShown(callback, true);
        }
        return shown;
    }

    @Override
    protected boolean isAdLoaded(AdSlot slot) {
        return slot.getPlatform().isInterstitialReady(slot.getAdUnit());
    }

    @Override
    protected boolean isPlatformReady(AdSlot slot) {
        return slot.getPlatform().isReady();
    }

    @Override
    protected void loadAd(AdSlot slot, BaseAdPlatform.AdLoadListener listener) {
        slot.getPlatform().loadInterstitialWithListener(this.getActivity(), slot.getAdUnit(), listener);
        AppLogger.e("ccc load adID = " + getAdUnit() + ", level = " + getClass().getName());

    }

    /**
     * Preloading is a no-op for interstitials, so the listener passed here is never called.
     */
    @Override
    protected void preloadAd(AdSlot slot, BaseAdPlatform.AdLoadListener listener) {

    }


}
