package com.free.iab.vip.ad.presenter;

import com.free.iab.vip.ad.bean.AdUnit;
import com.free.iab.vip.ad.platform.BaseAdPlatform;

/**
 * An ad slot: the platform an ad unit is loaded and shown through.
 */
public class AdmobPlatform {
    private final BaseAdPlatform platform;
    private final AdUnit adId;

    public AdmobPlatform(BaseAdPlatform platform, AdUnit adId) {
        this.platform = platform;
        this.adId = adId;
    }

    public BaseAdPlatform getPlatform() {
        return platform;
    }

    public AdUnit getAdId() {
        return adId;
    }
}
