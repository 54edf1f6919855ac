/*
 * Base for an ad network: subclasses load and show each format and call back into the protected
 * report, notify, skip and fail methods as loads progress. Each load*WithListener call goes
 * through loadWith, which stores the listener in that format's Pending slot. It then answers at
 * once when the network says an ad is ready, or otherwise starts one load and marks it as under
 * way. The matching loaded, failed or clearInterstitialLoading call clears that mark. Failures
 * also reach the stored listener, while success reaches it through the notify methods or through
 * reportNativeLoaded and reportRewardInterLoaded.
 */
package com.free.iab.vip.ad.platform;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;

import com.free.iab.vip.ad.AdClickReporter;
import com.free.iab.vip.ad.AdEventCallback;
import com.free.iab.vip.ad.AdReporter;
import com.free.iab.vip.ad.bean.AdUnit;
import com.free.iab.vip.vad.VadSwitch;
import com.kaziland.tahiti.CoreServiceManager;
import com.kaziland.tahiti.ServiceStates;
import com.kaziland.tahiti.bean.CoreServiceState;

import app.analytics.EventNames;
import cloud.zentetro.base.util.AppLogger;
import cloud.zentetro.common.app.CommonApplication;

/**
 * An ad network. Per format it keeps the listener waiting for loads (a new non-null listener
 * replaces it; retries pass null and keep it) and whether a load is under way. Everything runs on
 * the main thread.
 */
public abstract class BaseAdPlatform {
    /** Scheduled retries stop after the third; retry n waits 10 s times 2^(n-1). */
    private static final int MAX_RETRY = 3;
    /**
     * Back-off base: retry 1 waits 10 s, retry 2 waits 20 s, retry 3 waits 40 s, and scheduleRetry
     * declines retry 4.
     */
    private static final long RETRY_DELAY_MS = 10000;

    /**
     * What a caller of the load*WithListener methods hears: a ready ad, a failed load with its
     * reason, or an opened native ad.
     */
    public interface AdLoadListener {
        void onAdLoaded(AdUnit adUnit);

        void onAdLoadFailed(AdUnit adUnit, String reason);

        void onAdOpened(AdUnit adUnit);
    }

    /**
     * Per-format state: format is the name sent as the event's placement, and loading stops a
     * second load from starting while one is under way.
     */
    private static final class Pending {
        private final String format;
        private AdLoadListener listener;
        private boolean loading;

        private Pending(String format) {
            this.format = format;
        }
    }

    /**
     * Set and used by subclasses. The unit fields below are what notifyInterstitialListener,
     * notifyRewardLoaded, notifyAppOpenLoaded and notifyNativeOpened pass to the listener, so a
     * subclass must store the unit before calling them.
     */
    protected AppCompatActivity activity;
    protected AdUnit interstitialUnit;
    protected AdUnit nativeUnit;
    protected AdUnit rewardUnit;
    protected Context appOpenContext;
    protected AdUnit appOpenUnit;
    /**
     * Fail and retry counters kept by subclasses; clearInterstitialLoading zeroes the two
     * interstitial ones.
     */
    protected int interstitialFailCount;
    protected int interstitialRetry;
    protected int rewardFailCount;
    protected int rewardRetry;
    protected int rewardInterFailCount;
    protected int appOpenFailCount;
    protected int appOpenRetry;

    /**
     * Main-looper handler, so retries run on the main thread like everything else here.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Pending interstitial = new Pending("interstitial");
    private final Pending nativeAd = new Pending("native");
    private final Pending reward = new Pending("reward");
    private final Pending rewardInter = new Pending("reward_inter");
    private final Pending appOpen = new Pending("app_open");

    public abstract void loadInterstitial(AppCompatActivity activity, AdUnit adUnit);

    public abstract void loadNative(AppCompatActivity activity, AdUnit adUnit, AdLoadListener adLoadListener);

    public abstract void loadReward(AppCompatActivity activity, AdUnit adUnit);

    protected abstract void loadBanner(AppCompatActivity activity, AdUnit adUnit);

    protected abstract void loadRewardInter(AppCompatActivity activity, AdUnit adUnit);

    protected abstract void loadAppOpen(Context appContext, AdUnit adUnit);

    public abstract void release();

    public abstract void hideBanner();

    public abstract boolean isAppOpenReady(AdUnit adUnit);

    public abstract boolean isInterstitialReady(AdUnit adUnit);

    public abstract boolean isNativeReady();

    public abstract boolean isRewardReady(AdUnit adUnit);

    public abstract boolean isRewardInterReady(AdUnit adUnit);

    public abstract boolean isAppOpenShowing(AppCompatActivity activity, AdUnit adUnit, AdEventCallback adEventCallback, String placement);

    public abstract boolean showAppOpen(AppCompatActivity activity, AdUnit adUnit, AdEventCallback adEventCallback, String placement);

    public abstract View showBanner(ViewGroup container, AppCompatActivity activity, AdUnit adUnit, AdEventCallback adEventCallback, String placement);

    public abstract boolean showInterstitial(AppCompatActivity activity, AdUnit adUnit, AdEventCallback adEventCallback, String placement);

    public abstract boolean showNative(ViewGroup container, AdUnit adUnit, AdEventCallback adEventCallback, String placement);

    public abstract boolean showReward(AppCompatActivity activity, AdUnit adUnit, AdEventCallback adEventCallback, String placement);

    public abstract boolean showRewardInterstitial(AppCompatActivity activity, AdUnit adUnit, AdEventCallback adEventCallback, String placement);

    /** Ads may be requested once the ad switch is on. */
    public boolean isReady() {
        return VadSwitch.isAdEnabled();
    }

    /** A unit that needs the proxy is used only while the VPN is connected, the others only while it is not. */
    public boolean isSameProxy(AdUnit adUnit) {
        // A null state counts as not connected, so then only units without needProxy pass.
        CoreServiceState state = CoreServiceManager.getInstance(CommonApplication.getInstance()).getCoreServiceState().getValue();
        // For example, needProxy true while connected gives true, and needProxy true while
        // disconnected gives false.
        return adUnit.isNeedProxy() == (state != null && ServiceStates.isConnected(state.getState()));
    }

    /** True once the unit's clicks of today reach its click limit (0: no limit). */
    protected boolean isOverLimit(AdUnit adUnit) {
        // With a limit of 5, this turns true once today's count reaches 5; a limit of 0
        // short-circuits to false without reading the store.
        return adUnit.getClickLimit() > 0 && AdClickReporter.getTodayClicks(adUnit.getUnitId()) >= adUnit.getClickLimit();
    }

    /** Posts the task after the retry's back-off, or declines (false) past the last retry. */
    protected boolean scheduleRetry(int retry, Runnable task) {
        if (retry > MAX_RETRY) {
            return false;
        }
        // The shift doubles the delay on each retry: retry 1 shifts by 0 and gives 10000 ms, and
        // retry 3 gives 10000 << 2, which is 40000 ms.
        handler.postDelayed(task, RETRY_DELAY_MS << (retry - 1));
        return true;
    }

    public void loadInterstitialWithListener(AppCompatActivity activity, AdUnit adUnit, AdLoadListener listener) {
        // Readiness is asked before loadWith runs, once per call.
        loadWith(interstitial, adUnit, listener, isInterstitialReady(adUnit), () -> loadInterstitial(activity, adUnit));
    }

    public void loadNativeWithListener(AppCompatActivity activity, AdUnit adUnit, AdLoadListener listener) {
        // Native also hands the listener to loadNative; on a retry that listener may be null,
        // while the stored listener stays in place.
        loadWith(nativeAd, adUnit, listener, isNativeReady(), () -> loadNative(activity, adUnit, listener));
    }

    public void loadRewardWithListener(AppCompatActivity activity, AdUnit adUnit, AdLoadListener listener) {
        loadWith(reward, adUnit, listener, isRewardReady(adUnit), () -> loadReward(activity, adUnit));
    }

    public void loadRewardInterWithListener(AppCompatActivity activity, AdUnit adUnit, AdLoadListener listener) {
        loadWith(rewardInter, adUnit, listener, isRewardInterReady(adUnit), () -> loadRewardInter(activity, adUnit));
    }

    public void loadAppOpenWithListener(Context appContext, AdUnit adUnit, AdLoadListener listener) {
        loadWith(appOpen, adUnit, listener, isAppOpenReady(adUnit), () -> loadAppOpen(appContext, adUnit));
    }

    /** A ready ad is announced at once; a load under way is not started twice. */
    private void loadWith(Pending pending, AdUnit adUnit, AdLoadListener listener, boolean ready, Runnable load) {
        // A null listener leaves the stored one, so a retry's outcome still reaches the first
        // caller.
        if (listener != null) {
            pending.listener = listener;
        }
        // A ready ad is reported even while a load is under way, and the loading mark is left as
        // it is.
        if (ready) {
            notifyLoaded(pending, adUnit);
        } else if (!pending.loading) {
            // Marked before the load runs, so a load that completes at once and clears the flag is
            // not marked again afterwards.
            pending.loading = true;
            load.run();
        }
    }

    /**
     * Shared event shape: the unit id, the format as placement, and the code; AdReporter drops
     * nulls.
     */
    private void report(String event, AdUnit adUnit, String format, String code) {
        AdReporter.send(event, AdReporter.params(adUnit.getUnitId(), format, code));
    }

    /**
     * Success clears the mark and reports "success" but leaves telling the listener to the caller.
     */
    private void loaded(Pending pending, AdUnit adUnit) {
        pending.loading = false;
        report(EventNames.VAD_LOAD_RESULT, adUnit, pending.format, "success");
    }

    /**
     * Without a stored listener the news is dropped; a later load*WithListener call that finds the
     * ad ready tells the new listener.
     */
    private void notifyLoaded(Pending pending, AdUnit adUnit) {
        if (pending.listener != null) {
            pending.listener.onAdLoaded(adUnit);
        }
    }

    /**
     * Clears the mark first, so the listener may start a new load from onAdLoadFailed.
     */
    private void failed(Pending pending, AdUnit adUnit, String reason) {
        pending.loading = false;
        report(EventNames.VAD_LOAD_RESULT, adUnit, pending.format, reason);
        if (pending.listener != null) {
            pending.listener.onAdLoadFailed(adUnit, reason);
        }
    }

    /**
     * Only logs the ad; no reference is kept.
     */
    protected void registerAd(Object ad) {
        AppLogger.d("registered " + ad);
    }

    /**
     * Request events carry the format; the loading-started and retry events below carry none.
     */
    protected void reportInterstitialRequest(AdUnit adUnit) {
        report(EventNames.VAD_REQUEST_ID, adUnit, interstitial.format, null);
    }

    protected void reportNativeRequest(AdUnit adUnit) {
        report(EventNames.VAD_REQUEST_ID, adUnit, nativeAd.format, null);
    }

    protected void reportRewardRequest(AdUnit adUnit) {
        report(EventNames.VAD_REQUEST_ID, adUnit, reward.format, null);
    }

    protected void reportRewardInterRequest(AdUnit adUnit) {
        report(EventNames.VAD_REQUEST_ID, adUnit, rewardInter.format, null);
    }

    protected void reportAppOpenRequest(AdUnit adUnit) {
        report(EventNames.VAD_REQUEST_ID, adUnit, appOpen.format, null);
    }

    protected void reportLoadingStarted(AdUnit adUnit) {
        report(EventNames.VAD_LOAD_ID, adUnit, null, null);
    }

    /**
     * Reported as a load result with code "retry"; it does not touch the loading mark.
     */
    protected void reportLoadRetry(AdUnit adUnit) {
        report(EventNames.VAD_LOAD_RESULT, adUnit, null, "retry");
    }

    protected void reportInterstitialLoaded(AdUnit adUnit) {
        loaded(interstitial, adUnit);
    }

    /** AdmobPlatform has no other success notice for native ads, so this one tells the listener. */
    protected void reportNativeLoaded(AdUnit adUnit) {
        loaded(nativeAd, adUnit);
        notifyLoaded(nativeAd, adUnit);
    }

    protected void reportRewardLoaded(AdUnit adUnit) {
        loaded(reward, adUnit);
    }

    /** Like reportNativeLoaded, the only success notice of a rewarded interstitial. */
    protected void reportRewardInterLoaded(AdUnit adUnit) {
        loaded(rewardInter, adUnit);
        notifyLoaded(rewardInter, adUnit);
    }

    protected void reportAppOpenLoaded(AdUnit adUnit) {
        loaded(appOpen, adUnit);
    }

    /** Ends the interstitial load: a success also ends its failure and retry count. */
    protected void clearInterstitialLoading() {
        // The interstitial's counterpart of loaded, but without the success event.
        interstitial.loading = false;
        interstitialFailCount = 0;
        interstitialRetry = 0;
    }

    protected void notifyInterstitialListener() {
        // Uses the interstitialUnit field, not a unit passed in.
        notifyLoaded(interstitial, interstitialUnit);
    }

    protected void notifyRewardLoaded() {
        notifyLoaded(reward, rewardUnit);
    }

    protected void notifyAppOpenLoaded() {
        notifyLoaded(appOpen, appOpenUnit);
    }

    /** The native ad was opened and is gone. */
    protected void notifyNativeOpened() {
        // Sent to the listener stored for native loads.
        if (nativeAd.listener != null) {
            nativeAd.listener.onAdOpened(nativeUnit);
        }
    }

    protected void skipInterstitialLoad(AdUnit adUnit, String reason, boolean counted) {
        // Goes through failed, so the reason is reported and handed to the stored interstitial
        // listener.
        failed(interstitial, adUnit, reason);
    }

    protected void skipNativeLoad(AdUnit adUnit, String reason, boolean counted) {
        failed(nativeAd, adUnit, reason);
    }

    protected void skipRewardLoad(AdUnit adUnit, String reason, boolean counted) {
        failed(reward, adUnit, reason);
    }

    protected void skipRewardInterLoad(AdUnit adUnit, String reason, boolean counted) {
        failed(rewardInter, adUnit, reason);
    }

    protected void skipAppOpenLoad(AdUnit adUnit, String reason, boolean counted) {
        failed(appOpen, adUnit, reason);
    }

    protected void failInterstitialLoad(AdUnit adUnit, String reason) {
        // Same path as the skip methods: the mark is cleared, the reason is reported and the
        // listener is told.
        failed(interstitial, adUnit, reason);
    }

    protected void failNativeLoad(AdUnit adUnit, String reason) {
        failed(nativeAd, adUnit, reason);
    }

    protected void failRewardLoad(AdUnit adUnit, String reason) {
        failed(reward, adUnit, reason);
    }

    protected void failRewardInterLoad(AdUnit adUnit, String reason) {
        failed(rewardInter, adUnit, reason);
    }

    protected void failAppOpenLoad(AdUnit adUnit, String reason) {
        // The last of the failure entry points; each format's fail and skip pair leads to failed
        // with that format's own Pending.
        failed(appOpen, adUnit, reason);
    }
}
