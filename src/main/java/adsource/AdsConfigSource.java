package adsource;

import com.free.iab.vip.vad.VadConfig;

import adconfig.AdConfigBuilder;

/**
 * What the ads SDK takes from the app: whether ads may run, and the ad placements.
 */
public interface AdsConfigSource {
    boolean hasValidAdConfig();

    boolean isAdsAllowed();

    boolean isTestMode();

    String getAppKey();

    boolean isDebugRegion();

    AdConfigBuilder getConnectedAdConfig();

    AdConfigBuilder getUnblockServerAdConfig();

    VadConfig getVadConfig();

    AdConfigBuilder getInterSplashAd();

    AdConfigBuilder getRewardedInterstitialAd();

    AdConfigBuilder getNativeAd();

    AdConfigBuilder getBannerAdConfig();

    AdConfigBuilder getAppOpenAd();
}
