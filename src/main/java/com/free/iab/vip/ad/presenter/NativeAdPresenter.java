/*
 * Fills AdPresenter's hooks with the platform's native calls, so the ad is rendered into the
 * container last passed to showAd.
 */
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
    protected boolean showAd(AppCompatActivity activity, AdSlot slot, AdEventCallback callback, String slotName) {
        // The activity argument is unused; the container comes from the base class, which sets it
        // just before this call.
        return slot.getPlatform().showNative(getContainer(), slot.getAdUnit(), callback, slotName);
    }

    @Override
    protected boolean isAdLoaded(AdSlot slot) {
        // Asks the platform whether any native ad is ready, not one for this slot's unit.
        return slot.getPlatform().isNativeReady();
    }

    @Override
    protected boolean isPlatformReady(AdSlot slot) {
        return slot.getPlatform().isReady();
    }

    @Override
    protected void loadAd(AdSlot slot, BaseAdPlatform.AdLoadListener listener) {
        slot.getPlatform().loadNativeWithListener(getActivity(), slot.getAdUnit(), listener);
    }

    @Override
    protected void preloadAd(AdSlot slot, BaseAdPlatform.AdLoadListener listener) {
    }
}
