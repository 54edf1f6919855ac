/*
 * Decides whether ads may show and runs each placement on the last created or resumed activity.
 * init swaps the default null-source instance, which keeps ads off, for one built from the source,
 * and registers it for the activity callbacks that track current. Each placement gets a lazily
 * made AdmobPlatform keyed by tag. Full-screen placements go through request, which loads, shows
 * on load and answers once; the loading ad and native ads use presenters.
 */
package com.free.iab.vip.vad;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

import com.free.iab.vip.ad.AdEventCallback;
import com.free.iab.vip.ad.bean.AdUnit;
import com.free.iab.vip.ad.platform.AdmobPlatform;
import com.free.iab.vip.ad.platform.BaseAdPlatform;
import com.free.iab.vip.ad.presenter.InterstitialAdPresenter;
import com.free.iab.vip.ad.presenter.NativeAdPresenter;

import java.util.HashMap;
import java.util.Map;

import adconfig.AdConfigBuilder;
import adsource.AdsConfigSource;
import cloud.zentetro.common.app.AppStatus;

/**
 * The ads switch and its placements. The Application hands it the app's ad config source; until
 * then, and for an ad-free user, ads are off. Each placement loads through its own platform, and
 * ads show on the activity last created or resumed.
 */
public class VadSwitch implements Application.ActivityLifecycleCallbacks {
    /**
     * These codes are compared with placement.getType() to pick the platform's load and show
     * calls; any other code makes request answer false at once.
     */
    private static final int INTERSTITIAL = 1;
    private static final int REWARDED = 3;
    private static final int APP_OPEN = 4;
    private static final int REWARDED_INTERSTITIAL = 5;
    /**
     * Starts with a null source so the static checks work before init, and they report ads off.
     */
    private static VadSwitch instance = new VadSwitch(null);

    private final AdsConfigSource source;
    /**
     * One platform per placement tag, so every presenter and request for a placement shares it.
     */
    private final Map<String, BaseAdPlatform> platforms = new HashMap<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AdConfigBuilder connected;
    private AdConfigBuilder interSplash;
    private AdConfigBuilder appOpen;
    private AdConfigBuilder unblockServer;
    private AdConfigBuilder rewardedInterstitial;
    private AdConfigBuilder nativeAd;
    /**
     * The last created or resumed AppCompatActivity; it is null after that activity is destroyed
     * and before any activity is tracked.
     */
    private AppCompatActivity current;
    private InterstitialAdPresenter loadingPresenter;

    private VadSwitch(AdsConfigSource source) {
        this.source = source;
        if (source != null) {
            VadConfig config = source.getVadConfig();
            // Config wins over built-in per placement: a VadConfig without app_open leaves appOpen
            // as source.getAppOpenAd().
            connected = or(config.getConnected(), source.getConnectedAdConfig());
            interSplash = or(config.getInterSplash(), source.getInterSplashAd());
            appOpen = or(config.getAppOpen(), source.getAppOpenAd());
            unblockServer = or(config.getUnblockServer(), source.getUnblockServerAdConfig());
            rewardedInterstitial = or(config.getRewardedInterstitial(), source.getRewardedInterstitialAd());
            nativeAd = or(config.getNative(), source.getNativeAd());
        }
    }

    private static AdConfigBuilder or(AdConfigBuilder configured, AdConfigBuilder builtIn) {
        return configured != null ? configured : builtIn;
    }

    public static void init(Application application, AdsConfigSource source) {
        instance = new VadSwitch(source);
        application.registerActivityLifecycleCallbacks(instance);
    }

    public static VadSwitch getInstance() {
        return instance;
    }

    public static boolean isAdEnabled() {
        // All three must hold: a source given to init, the source allowing ads, and the user not
        // being ad-free.
        return instance.source != null && instance.source.isAdsAllowed() && !AppStatus.getInstance().isAdFree();
    }

    /** The loading ad is the splash interstitial, on when ads are and it has a unit to use now. */
    public static boolean isLoadingAdEnabled() {
        // pickUnit runs here with the tag's shared platform, creating that platform if it is
        // absent.
        return isAdEnabled() && instance.interSplash.pickUnit(instance.platform(instance.interSplash)) != null;
    }

    /**
     * Created on first use. For example, two native presenters for the same tag get the same
     * instance.
     */
    private BaseAdPlatform platform(AdConfigBuilder placement) {
        BaseAdPlatform platform = platforms.get(placement.getTag());
        if (platform == null) {
            platform = new AdmobPlatform();
            platforms.put(placement.getTag(), platform);
        }
        return platform;
    }

    /**
     * First to fifth map to the connected, inter splash, app open, unblock server and rewarded
     * interstitial placements.
     */
    public void requestFirstAd(AdEventCallback callback, int timeoutMs) {
        request(connected, callback, timeoutMs);
    }

    public void requestSecondAd(AdEventCallback callback, int timeoutMs) {
        request(interSplash, callback, timeoutMs);
    }

    public void requestThirdAd(AdEventCallback callback, int timeoutMs) {
        request(appOpen, callback, timeoutMs);
    }

    public void requestFourthAd(AdEventCallback callback, int timeoutMs) {
        request(unblockServer, callback, timeoutMs);
    }

    public void requestFifthAd(AdEventCallback callback, int timeoutMs) {
        request(rewardedInterstitial, callback, timeoutMs);
    }

    /** Shows the placement's ad when it is or gets loaded within the timeout; onShow comes once. */
    private void request(AdConfigBuilder placement, AdEventCallback callback, int timeoutMs) {
        // current is read once, so the Request keeps the activity of this call even if another
        // activity resumes later.
        AppCompatActivity activity = current;
        BaseAdPlatform platform = placement == null ? null : platform(placement);
        // Ads off, no activity or no placement all give a null adUnit. That is answered with
        // onShow(false) at once, and no timeout is posted.
        AdUnit adUnit = isAdEnabled() && activity != null && platform != null ? placement.pickUnit(platform) : null;
        if (adUnit == null) {
            callback.onShow(false);
            return;
        }
        Request request = new Request(placement, platform, activity, adUnit, callback);
        // The timeout is posted before the load starts, and whichever of timeout, failure or load
        // comes first finishes the request. Example: with timeoutMs 3000, a load at 1000 ms shows
        // the ad and removes the timeout; a load at 4000 ms finds done already set at 3000 and
        // shows nothing.
        handler.postDelayed(request, timeoutMs);
        switch (placement.getType()) {
            case INTERSTITIAL:
                platform.loadInterstitialWithListener(activity, adUnit, request);
                break;
            case REWARDED:
                platform.loadRewardWithListener(activity, adUnit, request);
                break;
            case APP_OPEN:
                platform.loadAppOpenWithListener(activity.getApplicationContext(), adUnit, request);
                break;
            case REWARDED_INTERSTITIAL:
                platform.loadRewardInterWithListener(activity, adUnit, request);
                break;
            default:
                // An unknown type starts no load, so no listener calls follow this false.
                request.finish(false);
        }
    }

    private final class Request implements BaseAdPlatform.AdLoadListener, Runnable {
        private final AdConfigBuilder placement;
        private final BaseAdPlatform platform;
        private final AppCompatActivity activity;
        private final AdUnit adUnit;
        private final AdEventCallback callback;
        /**
         * Set by finish. Each later entry point checks it, so onShow is called once per request.
         */
        private boolean done;

        private Request(AdConfigBuilder placement, BaseAdPlatform platform, AppCompatActivity activity, AdUnit adUnit, AdEventCallback callback) {
            this.placement = placement;
            this.platform = platform;
            this.activity = activity;
            this.adUnit = adUnit;
            this.callback = callback;
        }

        @Override
        public void onAdLoaded(AdUnit loaded) {
            // A load that arrives after the timeout or a failure is not shown.
            if (done) {
                return;
            }
            String name = placement.getTag();
            switch (placement.getType()) {
                case INTERSTITIAL:
                    // Shows the unit picked at request time; the loaded parameter is not used. The
                    // show result becomes onShow's value.
                    finish(platform.showInterstitial(activity, adUnit, callback, name));
                    break;
                case REWARDED:
                    finish(platform.showReward(activity, adUnit, callback, name));
                    break;
                case APP_OPEN:
                    finish(platform.showAppOpen(activity, adUnit, callback, name));
                    break;
                default:
                    // Only type 5 reaches here, because types outside the four cased ones never
                    // start a load and so get no onAdLoaded.
                    finish(platform.showRewardInterstitial(activity, adUnit, callback, name));
            }
        }

        @Override
        public void onAdLoadFailed(AdUnit failed, String reason) {
            if (!done) {
                finish(false);
            }
        }

        @Override
        public void onAdOpened(AdUnit opened) {
        }

        /** The timeout. */
        @Override
        public void run() {
            if (!done) {
                finish(false);
            }
        }

        private void finish(boolean shown) {
            done = true;
            handler.removeCallbacks(this);
            callback.onShow(shown);
        }
    }

    public void loadLoadingAd() {
        // With no activity or no splash placement, loadingPresenter stays as it was.
        if (current == null || interSplash == null) {
            return;
        }
        // A new presenter per call, bound to the current activity and the shared splash platform.
        loadingPresenter = new InterstitialAdPresenter(current);
        loadingPresenter.setAdConfig(platform(interSplash), interSplash);
        loadingPresenter.loadAd();
    }

    public boolean isLoadingAdReady() {
        return loadingPresenter != null && loadingPresenter.isLoaded();
    }

    /** A loading ad that does not show is closed at once. */
    public void showLoadingAd(AdEventCallback callback) {
        // A null container is passed. No presenter, or a false showAd, ends in onError instead of
        // onShow.
        if (loadingPresenter == null || !loadingPresenter.showAd(null, callback)) {
            callback.onError("not shown");
        }
    }

    /** The native placement's presenter for the current activity, or null while ads are off. */
    public NativeAdPresenter getNativeAdPresenter() {
        if (!isAdEnabled() || current == null || nativeAd == null) {
            return null;
        }
        // A new presenter per call that shares the placement's platform; nothing loads until the
        // caller runs loadAd or setAdListener.
        NativeAdPresenter presenter = new NativeAdPresenter(current);
        presenter.setAdConfig(platform(nativeAd), nativeAd);
        return presenter;
    }

    private void track(Activity activity) {
        if (activity instanceof AppCompatActivity) {
            current = (AppCompatActivity) activity;
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        track(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        track(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Only the tracked activity clears current, so destroying an older activity after a newer
        // one resumed keeps the newer one.
        if (current == activity) {
            current = null;
        }
    }
}
