package com.free.iab.vip.ad.presenter;

import androidx.appcompat.app.AppCompatActivity;

import cloud.zentetro.base.util.AppLogger;

import com.free.iab.vip.ad.AdEventCallback;
import com.free.iab.vip.ad.platform.BaseAdPlatform;

import androidx.annotation.NonNull;

/**
 * Each call is forwarded to platform.getPlatform(), keyed by platform.getAdId(), so the presenter
 * keeps no ad state of its own.
 */
public class InterstitialAdPresenter extends AdPresenter {

    public InterstitialAdPresenter(@NonNull AppCompatActivity activity) {
        super(activity);
    }

    @Override
    protected boolean showAd(AppCompatActivity ctx, AdmobPlatform platform, AdEventCallback callback, String slot) {
        // onAdShown runs only when the platform reports the ad as shown. The same flag is returned
        // so the caller can tell a failed show.
        boolean shown = platform.getPlatform().showInterstitial(getActivity(), platform.getAdId(), callback, slot);
        if (shown) {
            onAdShown(callback, true);
        }
        return shown;
    }

    @Override
    protected boolean isAdLoaded(AdmobPlatform platform) {
        return platform.getPlatform().isInterstitialReady(platform.getAdId());
    }

    @Override
    protected boolean isPlatformReady(AdmobPlatform platform) {
        return platform.getPlatform().isReady();
    }

    @Override
    protected void loadAd(AdmobPlatform platform, BaseAdPlatform.AdLoadListener listener) {
        platform.getPlatform().loadInterstitialWithListener(this.getActivity(), platform.getAdId(), listener);
        AppLogger.e("ccc load adID = " + getAdId() + ", level = " + getClass().getName());

    }

    @Override
    protected void preloadAd(AdmobPlatform platform, BaseAdPlatform.AdLoadListener listener) {

    }


}
