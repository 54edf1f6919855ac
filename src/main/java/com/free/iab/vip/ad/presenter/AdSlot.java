package com.free.iab.vip.ad.presenter;

import com.free.iab.vip.ad.bean.AdUnit;
import com.free.iab.vip.ad.platform.BaseAdPlatform;

/**
 * An ad slot: the platform an ad unit is loaded and shown through.
 */
public class AdSlot {
    private final BaseAdPlatform platform;
    private final AdUnit adUnit;

    public AdSlot(BaseAdPlatform platform, AdUnit adUnit) {
        this.platform = platform;
        this.adUnit = adUnit;
    }

    public BaseAdPlatform getPlatform() {
        return platform;
    }

    public AdUnit getAdUnit() {
        return adUnit;
    }
}
