package com.free.iab.vip.ad;

/**
 * What a shown ad reports. The platform calls onShown, onDismissed, onOpened and onError; they reach
 * the names the listeners override: onAdOpened, onAdClosed (also when a show fails), and onAdClicked
 * then onRefreshNeeded for an opened native ad.
 */
public class AdEventCallback {
    public void onShow(boolean shown) {
    }

    public void onAdOpened() {
    }

    public void onAdClosed() {
    }

    public void onAdClicked() {
    }

    public void onRefreshNeeded() {
    }

    public void onRewarded() {
    }

    public void onRendered(boolean rendered) {
    }

    public void onShown() {
        onAdOpened();
    }

    public void onDismissed() {
        onAdClosed();
    }

    public void onOpened() {
        onAdClicked();
        onRefreshNeeded();
    }

    public void onError(String message) {
        onAdClosed();
    }
}
