/*
 * Runs one ad placement for one activity. setAdConfig supplies the platform and placement, loadAd
 * picks a unit into a slot, and showAd passes that slot to the subclass's hooks. Platform reports
 * come back through stateListener, which keeps loadedState in step and forwards them to
 * adListener. loadedState is written with setValue, so these methods must run on the main thread.
 */
package com.free.iab.vip.ad.presenter;

import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.free.iab.vip.ad.AdEventCallback;
import com.free.iab.vip.ad.bean.AdUnit;
import com.free.iab.vip.ad.platform.BaseAdPlatform;

import adconfig.AdConfigBuilder;

/**
 * One placement's ad for one activity. Each load picks the slot (platform and unit) from the
 * placement's tiers; the loaded state follows the platform's reports for it.
 */
public abstract class AdPresenter {
    private final AppCompatActivity activity;
    private final MutableLiveData<Boolean> loadedState = new MutableLiveData<>(false);
    private BaseAdPlatform platform;
    private AdConfigBuilder placement;
    /**
     * Set only by loadAd after a unit is picked, which needs a non-null placement; showAd relies
     * on that for getTag.
     */
    private AdSlot slot;
    private ViewGroup container;
    private BaseAdPlatform.AdLoadListener adListener;
    /**
     * Updates loadedState before forwarding, so the adListener already sees the new value. An
     * opened ad counts as used, hence false.
     */
    private final BaseAdPlatform.AdLoadListener stateListener = new BaseAdPlatform.AdLoadListener() {
        @Override
        public void onAdLoaded(AdUnit adUnit) {
            loadedState.setValue(true);
            if (adListener != null) {
                adListener.onAdLoaded(adUnit);
            }
        }

        @Override
        public void onAdLoadFailed(AdUnit adUnit, String reason) {
            loadedState.setValue(false);
            if (adListener != null) {
                adListener.onAdLoadFailed(adUnit, reason);
            }
        }

        @Override
        public void onAdOpened(AdUnit adUnit) {
            loadedState.setValue(false);
            if (adListener != null) {
                adListener.onAdOpened(adUnit);
            }
        }
    };

    public AdPresenter(AppCompatActivity activity) {
        this.activity = activity;
    }

    public void setAdConfig(BaseAdPlatform platform, AdConfigBuilder placement) {
        this.platform = platform;
        this.placement = placement;
    }

    protected AppCompatActivity getActivity() {
        return activity;
    }

    protected AdUnit getAdUnit() {
        return slot == null ? null : slot.getAdUnit();
    }

    protected ViewGroup getContainer() {
        return container;
    }

    protected abstract boolean showAd(AppCompatActivity activity, AdSlot slot, AdEventCallback callback, String slotName);

    protected abstract boolean isAdLoaded(AdSlot slot);

    protected abstract boolean isPlatformReady(AdSlot slot);

    protected abstract void loadAd(AdSlot slot, BaseAdPlatform.AdLoadListener listener);

    protected abstract void preloadAd(AdSlot slot, BaseAdPlatform.AdLoadListener listener);

    public LiveData<Boolean> getLoadedState() {
        return loadedState;
    }

    public boolean isLoaded() {
        return slot != null && isAdLoaded(slot);
    }

    public void loadAd() {
        // With no placement, or no unit for this platform, the state turns false and any earlier
        // slot stays.
        AdUnit adUnit = placement == null ? null : placement.pickUnit(platform);
        if (adUnit == null) {
            loadedState.setValue(false);
            return;
        }
        slot = new AdSlot(platform, adUnit);
        // An ad the platform already holds is announced without a request. If the platform neither
        // holds one nor is ready, no request is made and loadedState keeps its value.
        if (isAdLoaded(slot)) {
            loadedState.setValue(true);
        } else if (isPlatformReady(slot)) {
            loadAd(slot, stateListener);
        }
    }

    /** Re-announces a loaded ad (an observer may just have got its container), else loads one. */
    public void setAdListener(BaseAdPlatform.AdLoadListener listener) {
        adListener = listener;
        if (isLoaded()) {
            loadedState.setValue(true);
        } else {
            loadAd();
        }
    }

    public boolean showAd(ViewGroup container, AdEventCallback callback) {
        // Set first because NativeAdPresenter reads it through getContainer inside showAd. Without
        // a slot the callback is never called.
        this.container = container;
        return slot != null && showAd(activity, slot, callback, placement.getTag());
    }

    public void releaseAd(ViewGroup container) {
        if (container != null) {
            container.removeAllViews();
        }
        // VadSwitch shares one platform among all presenters of a placement tag, so this releases
        // it for them too.
        if (platform != null) {
            platform.release();
        }
        loadedState.setValue(false);
    }

    /** A shown ad is used up: the callback hears the result and the next ad is preloaded. */
    protected void onAdShown(AdEventCallback callback, boolean shown) {
        if (callback != null) {
            callback.onShow(shown);
        }
        loadedState.setValue(false);
        if (shown) {
            // NativeAdPresenter's preloadAd is empty, so a shown native ad is not followed by a
            // preload from here.
            preloadAd(slot, stateListener);
        }
    }
}
