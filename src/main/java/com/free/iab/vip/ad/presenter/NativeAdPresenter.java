package com.free.iab.vip.ad.presenter;

import androidx.appcompat.app.AppCompatActivity;

import com.free.iab.vip.ad.AdEventCallback;
import com.free.iab.vip.ad.platform.BaseAdPlatform;

/**
 * The native placement's ad, rendered into the container showAd is given.
 */
public class NativeAdPresenter extends AdPresenter {

    public NativeAdPresenter(AppCompatActivity activity) {
        super(activity);
    }

    @Override
    protected boolean showAd(AppCompatActivity activity, AdmobPlatform slot, AdEventCallback callback, String slotName) {
        return slot.getPlatform().showNative(getContainer(), slot.getAdId(), callback, slotName);
    }

    @Override
    protected boolean isAdLoaded(AdmobPlatform slot) {
        return slot.getPlatform().isNativeReady();
    }

    @Override
    protected boolean isPlatformReady(AdmobPlatform slot) {
        return slot.getPlatform().isReady();
    }

    @Override
    protected void loadAd(AdmobPlatform slot, BaseAdPlatform.AdLoadListener listener) {
        slot.getPlatform().loadNativeWithListener(getActivity(), slot.getAdId(), listener);
    }

    @Override
    protected void preloadAd(AdmobPlatform slot, BaseAdPlatform.AdLoadListener listener) {
    }
}
