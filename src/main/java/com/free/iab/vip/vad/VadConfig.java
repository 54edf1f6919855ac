/*
 * Holds the ads SDK's config as Gson reads it: one AdConfigBuilder per placement plus the
 * subscription offers. A null placement here makes VadSwitch fall back to the source's built-in
 * one through its or helper.
 */
package com.free.iab.vip.vad;

import com.free.iab.vip.ui.SubscriptionItem;
import com.google.gson.annotations.SerializedName;

import java.util.List;

import adconfig.AdConfigBuilder;

/**
 * The ads SDK's own config: one entry per placement (JSON keys are the placement names) and the
 * subscription offers. A placement left out here is taken from the app's built-in ones.
 */
public class VadConfig {
    /**
     * There is no SerializedName here, so the JSON key is the field name, connected; the same
     * holds for banner.
     */
    private AdConfigBuilder connected;
    @SerializedName("inter_splash")
    private AdConfigBuilder interSplash;
    /**
     * The key is common_native, and the accessors are getNative and setNative rather than names
     * taken from the field.
     */
    @SerializedName("common_native")
    private AdConfigBuilder nativeAd;
    @SerializedName("unblock_server")
    private AdConfigBuilder unblockServer;
    @SerializedName("app_open")
    private AdConfigBuilder appOpen;
    @SerializedName("rewarded_i")
    private AdConfigBuilder rewardedInterstitial;
    private AdConfigBuilder banner;
    /**
     * subscription_ids and subscription_items arrive as plain JSON arrays, and SubscriptionItem
     * fields map by their own names.
     */
    @SerializedName("subscription_ids")
    private List<String> subscriptionIds;
    @SerializedName("subscription_items")
    private List<SubscriptionItem> subscriptionItems;

    /**
     * Each getter returns the parsed value as is, which is null when the key was absent or JSON
     * null.
     */
    public AdConfigBuilder getConnected() {
        return connected;
    }

    public void setConnected(AdConfigBuilder connected) {
        this.connected = connected;
    }

    public AdConfigBuilder getInterSplash() {
        return interSplash;
    }

    public void setInterSplash(AdConfigBuilder interSplash) {
        this.interSplash = interSplash;
    }

    /**
     * VadSwitch reads this for the native presenter; a null makes it use source.getNativeAd()
     * instead.
     */
    public AdConfigBuilder getNative() {
        return nativeAd;
    }

    public void setNative(AdConfigBuilder nativeAd) {
        this.nativeAd = nativeAd;
    }

    public AdConfigBuilder getUnblockServer() {
        return unblockServer;
    }

    public void setUnblockServer(AdConfigBuilder unblockServer) {
        this.unblockServer = unblockServer;
    }

    public AdConfigBuilder getAppOpen() {
        return appOpen;
    }

    public void setAppOpen(AdConfigBuilder appOpen) {
        this.appOpen = appOpen;
    }

    public AdConfigBuilder getRewardedInterstitial() {
        return rewardedInterstitial;
    }

    public void setRewardedInterstitial(AdConfigBuilder rewardedInterstitial) {
        this.rewardedInterstitial = rewardedInterstitial;
    }

    public void setBanner(AdConfigBuilder banner) {
        this.banner = banner;
    }

    public void setSubscriptionIds(List<String> subscriptionIds) {
        this.subscriptionIds = subscriptionIds;
    }

    public void setSubscriptionItems(List<SubscriptionItem> subscriptionItems) {
        this.subscriptionItems = subscriptionItems;
    }
}
