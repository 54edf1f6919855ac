/*
 * Loads and shows AdMob ads in six formats (interstitial, rewarded, rewarded interstitial, native,
 * banner and app open) and reports each step to several reporters. Each full-screen format follows
 * the same path: a load method checks the gates and asks the SDK for an ad, and the load callback
 * stores the result in its field. An is...Ready method then checks that field, and a show method
 * checks again, attaches a FullScreenContentCallback, and after dismissal or a show failure clears
 * the field and starts the next load. Failed interstitial, rewarded and app-open loads get one
 * immediate retry, then a delayed one through scheduleRetry, using fail and retry counters
 * inherited from BaseAdPlatform. Native and banner ads are views: the native view is inflated at
 * load and added to a container at show, while the banner view is created lazily and destroyed on
 * hide.
 */
package com.free.iab.vip.ad.platform;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import androidx.appcompat.app.AppCompatActivity;

import ad.report.AdEventTracker;

import cloud.zentetro.base.util.AppLogger;
import cloud.zentetro.common.report.reporter.VaReporter;

import com.free.iab.vip.R;
import com.free.iab.vip.ad.AdClickReporter;
import com.free.iab.vip.ad.AdEventCallback;
import com.free.iab.vip.ad.AdReporter;
import com.free.iab.vip.ad.bean.AdUnit;
import com.free.iab.vip.ad.nativead.NativeAdStyles;
import com.free.iab.vip.ad.nativead.TemplateView;
import com.free.iab.vip.vad.VadSwitch;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAdLoadCallback;
import com.roiquery.ad.AdPlatform;
import com.roiquery.ad.AdType;

import appconfig.ConfigHolder;

import androidx.annotation.NonNull;

/**
 * AdMob implementation of BaseAdPlatform. It holds at most one loaded ad per format, and each new
 * load replaces the field for its format. Loads pass three gates in order: VadSwitch, isSameProxy,
 * isOverLimit. The first two are reported as skipped loads, the last as a failed load.
 */
public class AdmobPlatform extends BaseAdPlatform {

    /**
     * Inflated fresh from R.layout.v_ad_native by each native load that passes the gates, before
     * any ad arrives, and added to the caller's container by showNative; isNativeReady needs both
     * this and nativeAd.
     */
    private View nativeView = null;
    /**
     * Changed only through replaceNativeAd, which destroys the ad held before, so each
     * replacement, release or failure path frees the previous native ad.
     */
    private NativeAd nativeAd = null;
    private RewardedInterstitialAd rewardedInterstitialAd;
    private RewardedAd rewardedAd;
    private InterstitialAd interstitialAd;
    /**
     * Holds the callback built by the latest loadAppOpen that passed the gates; its methods set
     * appOpenAd, appOpenLoadTime and the app-open counters.
     */
    private AppOpenAd.AppOpenAdLoadCallback appOpenLoadCallback;
    private AppOpenAd appOpenAd = null;
    /**
     * Wall-clock milliseconds when the current appOpenAd arrived; it stays 0 until the first
     * successful load, so isAppOpenFresh sees an age equal to the whole current epoch time and
     * returns false.
     */
    private long appOpenLoadTime = 0;
    /**
     * Set by showNative to the caller's callback and read by the native loader's onAdOpened; it
     * keeps pointing at the last shown caller until another showNative replaces it.
     */
    private AdEventCallback nativeCallback;
    /**
     * Created by createBannerView on the first loadBanner while it is null, and set back to null
     * by hideBanner after the view is destroyed.
     */
    private AdView bannerAd;
    /**
     * True from onAdShowedFullScreenContent until dismissal or a show failure; while true,
     * showAppOpen returns true at once without showing again, and isAppOpenShowing reports it.
     */
    private boolean appOpenShowing = false;

    /**
     * Drops the shown interstitial so isInterstitialReady returns false until the next load fills
     * the field again.
     */
    private void clearInterstitial() {
        interstitialAd = null;
    }

    /**
     * Used after a rewarded ad is dismissed; the show-failure path in showReward sets the field to
     * null directly instead.
     */
    private void clearReward() {
        rewardedAd = null;
    }

    /**
     * Called on dismissal of the rewarded interstitial, after its content callback has been
     * detached from the shown ad.
     */
    private void clearRewardInterstitial() {
        rewardedInterstitialAd = null;
    }

    /**
     * Builds the request for interstitial, native, rewarded and rewarded-interstitial loads. When
     * the stored consent status is NON_PERSONALIZED, it attaches an npa=1 extras bundle for the
     * AdMob adapter, which asks for non-personalized ads. Any other status, or an exception while
     * reading consent (only logged), gives a plain request.
     */
    private AdRequest buildAdRequest(Context appContext) {
        AdRequest.Builder adRequestBuilder = new AdRequest.Builder();
        try {
            ConsentStatus consentStatus = ConsentInformation.getInstance(appContext).getConsentStatus();
            if (consentStatus == ConsentStatus.NON_PERSONALIZED) {
                AppLogger.d("adRequest is npa");
                Bundle extras = new Bundle();
                extras.putString("npa", "1");
                adRequestBuilder.addNetworkExtrasBundle(AdMobAdapter.class, extras);
            }
        } catch (Exception e) {
            AppLogger.e("error", e);
        }
        return adRequestBuilder.build();
    }

    /**
     * Plain request without consent extras; loadAppOpen uses this one, so app-open requests never
     * carry npa=1, even when consent is non-personalized.
     */
    private AdRequest buildDefaultAdRequest() {
        return new AdRequest.Builder().build();

    }

    /**
     * Computes the anchored adaptive banner size for the full display width in density-independent
     * pixels. Example: a 1080-pixel-wide display at density 2.75 gives 1080 / 2.75 = 392.7, which
     * becomes 392 dp, and the SDK chooses the height for that width in the current orientation.
     */
    protected static AdSize getAdaptiveSize(AppCompatActivity activity) {
        Display display = activity.getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        // The int cast drops the fraction instead of rounding, so the requested width never
        // exceeds the display width in dp.
        int adWidth = (int) (widthPixels / density);

        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(activity, adWidth);
    }

    /**
     * Channel for value reports; if ConfigHolder throws, "1" is used instead so the paid-event
     * report still goes out.
     */
    private String getChannel() {
        try {
            return ConfigHolder.getInstance().getChannel();
        } catch (Exception e) {
            return "1";
        }
    }

    /**
     * Called from onAdLoaded on each freshly loaded interstitial, so revenue from any later
     * impression of that ad reaches onInterstitialPaid together with the ad's unit id.
     */
    private void setInterstitialPaidListener(InterstitialAd interstitialAd) {
        interstitialAd.setOnPaidEventListener(adValue -> {
            onInterstitialPaid(interstitialAd, adValue);
        });

    }

    /**
     * Forwards one paid event to VaReporter twice: once with precision type, value and currency,
     * and once with the value and the channel. The value is in micros of the currency, so 25000
     * micros with code USD means 0.025 US dollars.
     */
    private void onInterstitialPaid(InterstitialAd interstitialAd, AdValue adValue) {
        int precisionTypeValue = adValue.getPrecisionType();
        long valueMicros = adValue.getValueMicros();
        String currencyCode = adValue.getCurrencyCode();
        AppLogger.d("ad(" + interstitialAd.getAdUnitId() + ") type=" + precisionTypeValue + ",value=" + valueMicros + ",code=" + currencyCode);
        VaReporter.reportVaShowLoad(precisionTypeValue, valueMicros, currencyCode);
        VaReporter.reportVaShowDetail(valueMicros, getChannel());
    }

    /**
     * Runs when the AdLoader delivers a native ad. The new ad goes through replaceNativeAd first,
     * which destroys any ad held before, so registerAd receives the stored field, which is this
     * same ad.
     */
    private void onNativeAdLoaded(AdUnit adUnit, NativeAd nativeAd) {
        replaceNativeAd(nativeAd);
        reportNativeLoaded(adUnit);
        registerAd(this.nativeAd);
        AppLogger.i("native loaded " + adUnit);
    }

    /**
     * Sends a plain request without consent extras on the current bannerAd; it needs bannerAd to
     * be non-null, which loadBanner ensures by creating the view first.
     */
    private void loadBannerRequest() {
        AdRequest adRequest = new AdRequest.Builder().build();
        AppLogger.d("loading banner ad");
        bannerAd.loadAd(adRequest);
    }

    /**
     * Creates the banner view for the unit, sizes it with getAdaptiveSize, and attaches a listener
     * that only logs and reports. A load failure goes to reportLoadFailed with the SDK code, and
     * onAdOpened counts as both a click and a conversion for the "banner" placement. The listener
     * does not retry a failed banner load.
     */
    private void createBannerView(AppCompatActivity activity, AdUnit adUnit) {
        bannerAd = new AdView(activity);
        bannerAd.setAdUnitId(adUnit.getUnitId());
        AdSize adSize = getAdaptiveSize(activity);
        AppLogger.d("adSize.height = " + adSize.getHeight());
        bannerAd.setAdSize(adSize);
        bannerAd.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);
                AppLogger.d("banner code=" + loadAdError.getCode() + " msg=" + loadAdError.getMessage());
                AdReporter.reportLoadFailed(adUnit.getUnitId(), String.valueOf(loadAdError.getCode()));
            }

            @Override
            public void onAdImpression() {
                super.onAdImpression();
                AppLogger.d("banner onAdImpression adunit = " + adUnit);
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                AppLogger.d("banner adUnit=" + adUnit.getUnitId());
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
                AppLogger.d("banner onAdOpened");
                AdReporter.reportClick("banner", adUnit.getUnitId());
                AdReporter.reportConversion("banner", adUnit.getUnitId());
            }
        });
    }

    /**
     * Reports the request, then checks the gates; once all pass, it stores the activity and unit
     * in base-class fields and starts the SDK load. reportLoadingStarted runs as soon as the
     * request is sent, and the outcome arrives later in the load callback.
     */
    @Override
    public void loadInterstitial(AppCompatActivity activity, AdUnit adUnit) {
        reportInterstitialRequest(adUnit);
        if (!VadSwitch.isAdEnabled()) {
            AppLogger.i("no_admob");
            skipInterstitialLoad(adUnit, "no_admob", false);
            return;
        } else if (!isSameProxy(adUnit)) {
            AppLogger.i("no_same_proxy");
            skipInterstitialLoad(adUnit, "no_same_proxy", false);
            return;
        } else if (isOverLimit(adUnit)) {
            AppLogger.i("do_not_load");
            failInterstitialLoad(adUnit, "do_not_load");
            return;
        }
        // Set only after every gate passes, so a skipped or refused load leaves the previous
        // activity and unit in place.
        this.activity = activity;
        this.interstitialUnit = adUnit;
        InterstitialAd.load(activity, adUnit.getUnitId(), buildAdRequest(activity.getApplicationContext()), new InterstitialAdLoadCallback() {

            // Two-stage retry. The first failure (interstitialFailCount 0) is reported as a retry,
            // sets the count to 1 and calls loadInterstitial again at once, which reports a new
            // request and passes the gates again. A second failure in a row reports the load as
            // failed with the SDK code, resets the count to 0 and increments interstitialRetry, so
            // with scheduling accepted it becomes 1, 2, 3 after the second, fourth and sixth
            // failures.
            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);
                AppLogger.i("interstitialAd " + adUnit.getUnitId() + ", p = " + adUnit.isNeedProxy());
                AppLogger.i("admob i @" + loadAdError.getCode() + ", @" + loadAdError.getMessage());
                if (interstitialFailCount > 0) {
                    failInterstitialLoad(adUnit, String.valueOf(loadAdError.getCode()));
                    interstitialFailCount = 0;
                    interstitialRetry += 1;
                    // When scheduleRetry returns false, no delayed load is queued and the counter
                    // goes back to 0, so the next failure series starts from retry 1 again.
                    if (!scheduleRetry(interstitialRetry, () -> {
                        retryLoad(activity, adUnit);
                    })) {
                        interstitialRetry = 0;
                    }
                } else {
                    reportLoadRetry(adUnit);
                    interstitialFailCount += 1;
                    loadInterstitial(activity, adUnit);
                }
            }

            // The scheduled retry re-enters through the base-class loadInterstitialWithListener
            // with no listener, using the activity and unit captured when this load started.
            private void retryLoad(AppCompatActivity activity, AdUnit adUnit) {
                loadInterstitialWithListener(activity, adUnit, null);
            }

            // Stores the ad before attaching the paid listener and registering it, then reports
            // the load, calls clearInterstitialLoading and finally notifies the waiting
            // interstitial listener.
            @Override
            public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                super.onAdLoaded(interstitialAd);
                AdmobPlatform.this.interstitialAd = interstitialAd;
                setInterstitialPaidListener(AdmobPlatform.this.interstitialAd);
                registerAd(AdmobPlatform.this.interstitialAd);
                reportInterstitialLoaded(adUnit);
                clearInterstitialLoading();
                AppLogger.i("interstitialAd " + adUnit.getUnitId() + ", p = " + adUnit.isNeedProxy());
                notifyInterstitialListener();
            }
        });
        AppLogger.d("loading i adUnit =" + adUnit);
        reportLoadingStarted(adUnit);
    }

    /**
     * Uses the same three gates as the other loads, but only logs when one blocks, with no skip or
     * fail report. It creates the banner view only when none exists, so repeated calls send new
     * requests on the same view.
     */
    @Override
    protected void loadBanner(AppCompatActivity activity, AdUnit adUnit) {
        if (!VadSwitch.isAdEnabled()) {
            AppLogger.i("no_admob");
            return;
        } else if (!isSameProxy(adUnit)) {
            AppLogger.i("no_same_proxy");
            return;
        } else if (isOverLimit(adUnit)) {
            AppLogger.i("do_not_load");
            return;
        }
        if (bannerAd == null) {
            createBannerView(activity, adUnit);
        }
        loadBannerRequest();
        reportLoadingStarted(adUnit);
    }

    /**
     * Native loads are not retried here: a failed load destroys any held native ad and reports the
     * failure. A new view is inflated for each load that passes the gates, and isNativeReady stays
     * false until forNativeAd delivers an ad to onNativeAdLoaded.
     */
    @Override
    public void loadNative(AppCompatActivity activity, AdUnit adUnit, AdLoadListener adLoadListener) {
        reportNativeRequest(adUnit);
        if (!VadSwitch.isAdEnabled()) {
            AppLogger.i("no_admob");
            skipNativeLoad(adUnit, "no_admob", false);
            return;
        } else if (!isSameProxy(adUnit)) {
            AppLogger.i("no_same_proxy");
            skipNativeLoad(adUnit, "no_same_proxy", false);
            return;
        } else if (isOverLimit(adUnit)) {
            AppLogger.i("do_not_load");
            // Over the limit, the ad held from an earlier load is destroyed as well, so
            // isNativeReady turns false and showNative reports ad_null for it.
            replaceNativeAd(null);
            failNativeLoad(adUnit, "do_not_load");
            return;
        }
        this.activity = activity;
        this.nativeUnit = adUnit;
        // Inflated without a parent; showNative later adds it to the caller's container.
        nativeView = activity.getLayoutInflater().inflate(R.layout.v_ad_native, null);
        AdLoader adLoader = new AdLoader.Builder(activity.getApplicationContext(), adUnit.getUnitId())
                .forNativeAd(nativeAd -> onNativeAdLoaded(adUnit, nativeAd))
                .withAdListener(new AdListener() {
                    // A native click is reported three ways: as a click and a conversion for the
                    // fixed placement "common_native", and to AdClickReporter by unit id.
                    @Override
                    public void onAdClicked() {
                        super.onAdClicked();
                        AppLogger.d("admob native click " + adUnit.getUnitId());
                        AdReporter.reportClick("common_native", adUnit.getUnitId());
                        AdReporter.reportConversion("common_native", adUnit.getUnitId());
                        AdClickReporter.reportClick(adUnit.getUnitId());
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        super.onAdFailedToLoad(loadAdError);
                        AppLogger.i("admob native @" + loadAdError.getCode() + ", @" + loadAdError.getMessage());
                        replaceNativeAd(null);
                        failNativeLoad(adUnit, String.valueOf(loadAdError.getCode()));
                    }

                    // Opening the ad destroys and drops it at once, so isNativeReady is false
                    // until the next load. The base class is notified first, then the callback
                    // saved by the last showNative, if there is one.
                    @Override
                    public void onAdOpened() {
                        super.onAdOpened();
                        AppLogger.d("admob native opened");
                        replaceNativeAd(null);
                        notifyNativeOpened();
                        if (nativeCallback != null) {
                            nativeCallback.onOpened();
                        }
                    }
                })
                .withNativeAdOptions(new NativeAdOptions.Builder().build())
                .build();
        adLoader.loadAd(buildAdRequest(activity.getApplicationContext()));
        AppLogger.d("loading native adUnit =" + adUnit);
        reportLoadingStarted(adUnit);
    }

    /**
     * Same gate, retry and reporting flow as loadInterstitial, with rewardFailCount and
     * rewardRetry as counters and loadRewardWithListener as the delayed retry path.
     */
    @Override
    public void loadReward(AppCompatActivity activity, AdUnit adUnit) {
        reportRewardRequest(adUnit);
        if (!VadSwitch.isAdEnabled()) {
            AppLogger.i("no_admob");
            skipRewardLoad(adUnit, "no_admob", false);
            return;
        } else if (!isSameProxy(adUnit)) {
            AppLogger.i("no_same_proxy");
            skipRewardLoad(adUnit, "no_same_proxy", false);
            return;
        } else if (isOverLimit(adUnit)) {
            AppLogger.i("do_not_load");
            failRewardLoad(adUnit, "do_not_load");
            return;
        }
        this.activity = activity;
        this.rewardUnit = adUnit;
        RewardedAd.load(activity, adUnit.getUnitId(), buildAdRequest(activity.getApplicationContext()), new RewardedAdLoadCallback() {
            // A successful load resets both reward counters to 0, so a later failure starts again
            // with one immediate retry, and then tells the base class through notifyRewardLoaded.
            @Override
            public void onAdLoaded(@NonNull RewardedAd rewardedAd) {
                AdmobPlatform.this.rewardedAd = rewardedAd;
                registerAd(AdmobPlatform.this.rewardedAd);
                reportRewardLoaded(adUnit);
                AppLogger.i("admob rewardedAd ," + adUnit.getUnitId());
                rewardFailCount = 0;
                rewardRetry = 0;
                notifyRewardLoaded();
            }

            // Clears rewardedAd before choosing a retry, so isRewardReady is false while a retry
            // is pending. Trace: a failure with count 0 reports a retry, sets count 1 and calls
            // loadReward at once; a second failure reports failRewardLoad with the code, sets
            // count 0 and rewardRetry 1, and schedules the delayed retry.
            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);
                AppLogger.i("admob reward @" + loadAdError.getCode() + ", @" + loadAdError.getMessage());
                rewardedAd = null;
                if (rewardFailCount > 0) {
                    failRewardLoad(adUnit, String.valueOf(loadAdError.getCode()));
                    rewardFailCount = 0;
                    rewardRetry += 1;
                    if (!scheduleRetry(rewardRetry, () -> {
                        retryLoad(activity, adUnit);
                    })) {
                        rewardRetry = 0;
                    }
                } else {
                    reportLoadRetry(adUnit);
                    rewardFailCount += 1;
                    loadReward(activity, adUnit);
                }
            }

            private void retryLoad(AppCompatActivity activity, AdUnit adUnit) {
                loadRewardWithListener(activity, adUnit, null);
            }
        });
        AppLogger.d("loading reward adUnit =" + adUnit);
        reportLoadingStarted(adUnit);
    }

    /**
     * Uses the same gates but keeps only the immediate retry: it stores no activity or unit and
     * schedules no delayed retry. After two failures in a row the format stays empty until
     * something calls loadRewardInter again, such as the end of a showing.
     */
    @Override
    protected void loadRewardInter(AppCompatActivity activity, AdUnit adUnit) {
        reportRewardInterRequest(adUnit);
        if (!VadSwitch.isAdEnabled()) {
            AppLogger.i("no_admob");
            skipRewardInterLoad(adUnit, "no_admob", false);
            return;
        } else if (!isSameProxy(adUnit)) {
            AppLogger.i("no_same_proxy");
            skipRewardInterLoad(adUnit, "no_same_proxy", false);
            return;
        } else if (isOverLimit(adUnit)) {
            AppLogger.i("do_not_load");
            failRewardInterLoad(adUnit, "do_not_load");
            return;
        }
        RewardedInterstitialAd.load(activity, adUnit.getUnitId(), buildAdRequest(activity.getApplicationContext()), new RewardedInterstitialAdLoadCallback() {
            // Stores and registers the ad and resets rewardInterFailCount; no listener is notified
            // for this format.
            @Override
            public void onAdLoaded(@NonNull RewardedInterstitialAd rewardedInterstitialAd) {
                super.onAdLoaded(rewardedInterstitialAd);
                AppLogger.i("admob rewarded i@" + adUnit.getUnitId());
                AdmobPlatform.this.rewardedInterstitialAd = rewardedInterstitialAd;
                registerAd(AdmobPlatform.this.rewardedInterstitialAd);
                reportRewardInterLoaded(adUnit);
                rewardInterFailCount = 0;
            }

            // The first failure retries at once with the count set to 1; the second reports
            // failRewardInterLoad with the SDK code and resets the count to 0 without scheduling
            // anything.
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);
                AppLogger.i("admob reward i @" + loadAdError.getCode() + ", @" + loadAdError.getMessage());
                if (rewardInterFailCount > 0) {
                    failRewardInterLoad(adUnit, String.valueOf(loadAdError.getCode()));
                    AdmobPlatform.this.rewardInterFailCount = 0;
                } else {
                    reportLoadRetry(adUnit);
                    AdmobPlatform.this.rewardInterFailCount += 1;
                    loadRewardInter(activity, adUnit);
                }
            }
        });
        AppLogger.d("loading rewardinter adUnit =" + adUnit);
        reportLoadingStarted(adUnit);
    }

    /**
     * Styles the template with a white background from R.color.white, binds the ad to it and makes
     * it visible. If the inflated view lacks the template id, template is null and the resulting
     * exception is caught in showNative.
     */
    private void bindNativeView(@NonNull NativeAd nativeAd, @NonNull TemplateView template) {
        ColorDrawable colorDrawable = new ColorDrawable(template.getResources().getColor(R.color.white));
        NativeAdStyles styles = new NativeAdStyles.NativeAdStylesBuilder().setBackground(colorDrawable).build();
        template.setStyles(styles);
        template.setNativeAd(nativeAd);
        template.setVisibility(View.VISIBLE);
    }

    /**
     * Destroys the held ad before the new one, or null, takes its place. Passing null is how the
     * failure, open, over-limit, show-error and release paths drop the native ad.
     */
    private void replaceNativeAd(NativeAd nativeAd) {
        if (this.nativeAd != null) {
            this.nativeAd.destroy();
        }
        this.nativeAd = nativeAd;
    }

    @Override
    public void release() {
        replaceNativeAd(null);
    }

    @Override
    public void hideBanner() {
        if (bannerAd != null) {
            bannerAd.setVisibility(View.GONE);
            // The next showBanner makes a new view, so this one leaves its container and is freed.
            if (bannerAd.getParent() instanceof ViewGroup) {
                ((ViewGroup) bannerAd.getParent()).removeView(bannerAd);
            }
            bannerAd.destroy();
            bannerAd = null;
        }
    }

    /**
     * True while the loaded app-open ad is younger than numHours. With numHours 1 the limit is
     * 3,600,000 ms: an ad loaded 59 minutes ago (3,540,000 ms) is fresh, and one loaded 61 minutes
     * ago is not.
     */
    private boolean isAppOpenFresh(long numHours) {
        long ageMs = System.currentTimeMillis() - this.appOpenLoadTime;
        long numMilliSecondsPerHour = DateUtils.HOUR_IN_MILLIS;
        return (ageMs < (numMilliSecondsPerHour * numHours));
    }

    @Override
    public boolean isAppOpenReady(AdUnit adUnit) {
        // Combines presence, the one-hour freshness window and the proxy check.
        return appOpenAd != null && isAppOpenFresh(1) && isSameProxy(adUnit);
    }

    @Override
    public boolean isInterstitialReady(AdUnit adUnit) {
        // Interstitials have no age check, only presence and isSameProxy.
        return interstitialAd != null && isSameProxy(adUnit);
    }

    @Override
    public boolean isNativeReady() {
        // Ignores the unit and the proxy; showNative calls isSameProxy separately.
        return nativeView != null && nativeAd != null;
    }

    @Override
    public boolean isRewardReady(AdUnit adUnit) {
        return rewardedAd != null && isSameProxy(adUnit);
    }


    @Override
    public boolean isRewardInterReady(AdUnit adUnit) {
        return rewardedInterstitialAd != null && isSameProxy(adUnit);
    }

    /**
     * Returns only the flag; all four parameters are ignored.
     */
    @Override
    public boolean isAppOpenShowing(AppCompatActivity activity, AdUnit adUnit, AdEventCallback adEventCallback, String placement) {
        return appOpenShowing;
    }

    /**
     * Gate order decides the reported reason. A unit that never loaded has appOpenLoadTime 0, so
     * it is reported as ad_expired before the ad_null check is reached. By the last check,
     * presence and freshness have already passed, so isAppOpenReady can fail only on isSameProxy,
     * which is why that branch reports no_same_proxy.
     */
    @Override
    public boolean showAppOpen(AppCompatActivity activity, AdUnit adUnit, AdEventCallback adEventCallback, String placement) {
        if (appOpenShowing) {
            return true;
        }
        if (!VadSwitch.isAdEnabled()) {
            AppLogger.i("no_admob");
            return false;
        } else if (isOverLimit(adUnit)) {
            AppLogger.d("admob app open show false over limit");
            AdReporter.reportShowFailed(placement, adUnit.getUnitId(), "over_limit");
            return false;
        } else if (!isAppOpenFresh(1)) {
            AdReporter.reportShowFailed(placement, adUnit.getUnitId(), "ad_expired");
            return false;
        } else if (activity == null) {
            AdReporter.reportShowFailed(placement, adUnit.getUnitId(), "activity_null");
            return false;
        } else if (appOpenAd == null) {
            AdReporter.reportShowFailed(placement, adUnit.getUnitId(), "ad_null");
            return false;
        } else if (!isAppOpenReady(adUnit)) {
            AdReporter.reportShowFailed(placement, adUnit.getUnitId(), "no_same_proxy");
            return false;
        }

        AppLogger.d("Will show app open ad.");

        // One identifier is taken per showing and passed to every AdEventTracker call below, so
        // the fill, click, show and error events of this showing share it.
        String reportId = AdEventTracker.getIdentifier();
        FullScreenContentCallback fullScreenContentCallback =
                new FullScreenContentCallback() {
                    @Override
                    public void onAdClicked() {
                        super.onAdClicked();
                        AdEventTracker.reportAdRequest(adUnit.getUnitId(), AdType.APP_OPEN, AdPlatform.ADMOB, "OpenApp", reportId);
                        AdEventTracker.reportAdExpose(adUnit.getUnitId(), AdType.APP_OPEN, AdPlatform.ADMOB, "OpenApp", reportId);
                        AdReporter.reportClick(placement, adUnit.getUnitId());
                        AdReporter.reportConversion(placement, adUnit.getUnitId());
                    }

                    // Dismissal clears the ad and the showing flag before starting the next load,
                    // with the activity passed as the Context, so the next show depends on that
                    // load succeeding.
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        // Called when fullscreen content is dismissed.
                        AdEventTracker.reportAdClick(adUnit.getUnitId(), AdType.APP_OPEN, AdPlatform.ADMOB, "OpenApp", reportId);
                        if (adEventCallback != null) {
                            adEventCallback.onDismissed();
                        }
                        appOpenAd = null;
                        appOpenShowing = false;
                        loadAppOpen(activity, adUnit);
                    }

                    // A failed show is handled like a dismissal: the ad is dropped, the flag is
                    // reset and a new load starts, and the SDK error code is reported as the
                    // show-failure reason.
                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        // Called when fullscreen content failed to show.
                        AdEventTracker.reportAdError(adUnit.getUnitId(), AdType.APP_OPEN, AdPlatform.ADMOB, "OpenApp", reportId, adError.getCode(), adError.getMessage());
                        if (adEventCallback != null) {
                            adEventCallback.onError("" + adError.getMessage());
                        }
                        appOpenAd = null;
                        appOpenShowing = false;
                        loadAppOpen(activity, adUnit);
                        AdReporter.reportShowFailed(placement, adUnit.getUnitId(), String.valueOf(adError.getCode()));
                    }

                    // appOpenShowing is set here, once the SDK reports the content on screen, not
                    // when show is called.
                    @Override
                    public void onAdShowedFullScreenContent() {
                        // Called when fullscreen content is shown.
                        if (adEventCallback != null) {
                            adEventCallback.onShown();
                        }
                        appOpenShowing = true;
                        if (adUnit != null) {
                            AdEventTracker.reportAdDismiss(adUnit.getUnitId(), AdType.APP_OPEN, AdPlatform.ADMOB, "OpenApp", reportId);
                            AdReporter.reportShow(placement, adUnit.getUnitId());
                        }

                    }
                };
        // The content callback is attached before show is called, so every event of this showing
        // reaches it.
        AdEventTracker.reportAdFill(adUnit.getUnitId(), AdType.APP_OPEN, AdPlatform.ADMOB, "OpenApp", reportId);
        appOpenAd.setFullScreenContentCallback(fullScreenContentCallback);
        appOpenAd.show(activity);
        AppLogger.d("showing appopenad=" + placement + ", appopenad =" + adUnit);
        return true;
    }

    /**
     * Returns the banner view, or null when the container is missing or a gate blocks. If no
     * banner exists, loadBanner creates one and requests an ad. The view is added to the container
     * only when it has no parent, so a banner still attached elsewhere is made visible there and
     * not moved.
     */
    @Override
    public View showBanner(ViewGroup container, AppCompatActivity activity, AdUnit adUnit, AdEventCallback adEventCallback, String placement) {
        if (container == null) {
            return null;
        } else if (!VadSwitch.isAdEnabled()) {
            AppLogger.i("no_admob");
            return null;
        } else if (!isSameProxy(adUnit)) {
            AppLogger.i("no same proxy");
            return null;
        } else if (isOverLimit(adUnit)) {
            AppLogger.i("doNotLoad");
            return null;
        }
        if (bannerAd == null) {
            loadBanner(activity, adUnit);
        }
        ViewParent viewParent = bannerAd.getParent();
        if (viewParent == null) {
            container.addView(bannerAd);
        }
        bannerAd.setVisibility(View.VISIBLE);
        AppLogger.d("showing banner=" + placement + ", banner ad =" + adUnit);
        return bannerAd;
    }

    /**
     * Checks in order and reports the first reason that fails: over_limit, ad_null, no_same_proxy,
     * activity_null. After the ad is shown, dismissal or a show failure clears the field and
     * starts the next load with the same activity and unit.
     */
    @Override
    public boolean showInterstitial(AppCompatActivity activity, AdUnit adUnit, AdEventCallback adEventCallback, String placement) {
        if (!VadSwitch.isAdEnabled()) {
            AppLogger.i("no_admob");
            return false;
        } else if (isOverLimit(adUnit)) {
            AppLogger.d("admob i show false over limit");
            AdReporter.reportShowFailed(placement, adUnit.getUnitId(), "over_limit");
            return false;
        } else if (interstitialAd == null) {
            AdReporter.reportShowFailed(placement, adUnit.getUnitId(), "ad_null");
            return false;
        } else if (!isInterstitialReady(adUnit)) {
            AdReporter.reportShowFailed(placement, adUnit.getUnitId(), "no_same_proxy");
            return false;
        } else if (activity == null) {
            AdReporter.reportShowFailed(placement, adUnit.getUnitId(), "activity_null");
            return false;
        }
        String reportId = AdEventTracker.getIdentifier();
        interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdDismissedFullScreenContent() {
                super.onAdDismissedFullScreenContent();
                AdEventTracker.reportAdClick(adUnit.getUnitId(), AdType.INTERSTITIAL, AdPlatform.ADMOB, "Home", reportId);
                if (adEventCallback != null) {
                    adEventCallback.onDismissed();
                }
                clearInterstitial();
                loadInterstitial(activity, adUnit);
            }

            @Override
            public void onAdClicked() {
                super.onAdClicked();
                AppLogger.d("admob i click " + adUnit.getUnitId());
                AdEventTracker.reportAdRequest(adUnit.getUnitId(), AdType.INTERSTITIAL, AdPlatform.ADMOB, "Home", reportId);
                AdEventTracker.reportAdExpose(adUnit.getUnitId(), AdType.INTERSTITIAL, AdPlatform.ADMOB, "Home", reportId);
                AdReporter.reportClick(placement, adUnit.getUnitId());
                AdReporter.reportConversion(placement, adUnit.getUnitId());
                AdClickReporter.reportClick(adUnit.getUnitId());
            }

            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {
                AppLogger.d("Admob i failed to show fullscreen content " + adUnit.getUnitId());
                AdEventTracker.reportAdError(adUnit.getUnitId(), AdType.INTERSTITIAL, AdPlatform.ADMOB, "Home", reportId, adError.getCode(), adError.getMessage());
                if (adEventCallback != null) {
                    adEventCallback.onError("" + adError.getMessage());
                }
                clearInterstitial();
                loadInterstitial(activity, adUnit);
                AdReporter.reportShowFailed(placement, adUnit.getUnitId(), String.valueOf(adError.getCode()));
            }

            @Override
            public void onAdImpression() {
                super.onAdImpression();
                AppLogger.d("Admob i recorded an impression " + adUnit.getUnitId());
            }

            @Override
            public void onAdShowedFullScreenContent() {
                super.onAdShowedFullScreenContent();
                if (adEventCallback != null) {
                    adEventCallback.onShown();
                }
                AppLogger.d("admob i show " + adUnit.getUnitId());
                AdReporter.reportShow(placement, adUnit.getUnitId());
                AdEventTracker.reportAdDismiss(adUnit.getUnitId(), AdType.INTERSTITIAL, AdPlatform.ADMOB, "Home", reportId);
            }

        });
        AppLogger.d("showing interad=" + placement + ", interad =" + adUnit);
        AdEventTracker.reportAdFill(adUnit.getUnitId(), AdType.INTERSTITIAL, AdPlatform.ADMOB, "Home", reportId);
        interstitialAd.show(activity);
        return true;
    }

    /**
     * Needs a container and a loaded native ad. A failure reason is reported for the ad, proxy and
     * limit checks, but not for a missing container or disabled ads.
     */
    @Override
    public boolean showNative(ViewGroup container, AdUnit adUnit, AdEventCallback adEventCallback, String placement) {
        if (container == null) {
            return false;
        } else if (!VadSwitch.isAdEnabled()) {
            AppLogger.i("no_admob");
            return false;
        } else if (!isNativeReady()) {
            AdReporter.reportShowFailed(placement, adUnit.getUnitId(), "ad_null");
            return false;
        } else if (!isSameProxy(adUnit)) {
            AppLogger.i("no same proxy");
            AdReporter.reportShowFailed(placement, adUnit.getUnitId(), "no_same_proxy");
            return false;
        } else if (isOverLimit(adUnit)) {
            AppLogger.i("doNotLoad");
            AdReporter.reportShowFailed(placement, adUnit.getUnitId(), "over_limit");
            return false;
        }
        // Binding and adding the view happen inside the try, so an exception there destroys the
        // native ad and reports show_error, and the method returns false instead of propagating
        // it.
        try {
            if (null != nativeAd && nativeView != null) {
                // Saved before binding, so a later open of this ad reaches this caller through the
                // loader's onAdOpened.
                nativeCallback = adEventCallback;
                bindNativeView(nativeAd, nativeView.findViewById(R.id.native_ad_template));
                container.addView(nativeView);
                if (adEventCallback != null) {
                    adEventCallback.onRendered(true);
                }
                AppLogger.d("showing native=" + placement + ", native =" + adUnit);
                AdReporter.reportShow(placement, adUnit.getUnitId());
                return true;
            }
        } catch (Exception e) {
            AppLogger.i("show error");
            replaceNativeAd(null);
            AdReporter.reportShowFailed(placement, adUnit.getUnitId(), "show_error");
        }
        return false;
    }

    /**
     * Reports the request, checks the gates, then stores the context and unit and starts a
     * portrait-orientation load with the request that carries no consent extras.
     */
    @Override
    protected void loadAppOpen(Context appContext, AdUnit adUnit) {
        reportAppOpenRequest(adUnit);
        if (!VadSwitch.isAdEnabled()) {
            AppLogger.i("no_admob");
            skipAppOpenLoad(adUnit, "no_admob", false);
            return;
        } else if (!isSameProxy(adUnit)) {
            AppLogger.i("no_same_proxy");
            skipAppOpenLoad(adUnit, "no_same_proxy", false);
            return;
        } else if (isOverLimit(adUnit)) {
            AppLogger.i("do_not_load");
            failAppOpenLoad(adUnit, "do_not_load");
            return;
        }

        this.appOpenContext = appContext;
        this.appOpenUnit = adUnit;
        this.appOpenLoadCallback =
                new AppOpenAd.AppOpenAdLoadCallback() {
                    private void retryLoad(Context appContext, AdUnit adUnit) {
                        loadAppOpenWithListener(appContext, adUnit, null);
                    }

                    // Records the load time that isAppOpenFresh measures from, and resets both
                    // app-open counters so the next failure series starts with an immediate retry.
                    @Override
                    public void onAdLoaded(AppOpenAd ad) {
                        super.onAdLoaded(ad);
                        appOpenAd = ad;
                        registerAd(appOpenAd);
                        appOpenLoadTime = System.currentTimeMillis();
                        reportAppOpenLoaded(adUnit);
                        AppLogger.i("admob app open ad ," + adUnit.getUnitId());
                        appOpenFailCount = 0;
                        appOpenRetry = 0;
                        notifyAppOpenLoaded();
                    }

                    // Same two-stage retry as interstitials: the first failure retries at once
                    // through loadAppOpen, and the second reports failAppOpenLoad, increments
                    // appOpenRetry and passes it to scheduleRetry, resetting it when scheduling is
                    // refused. appOpenAd is cleared first, so a failed reload also drops any older
                    // ad.
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        super.onAdFailedToLoad(loadAdError);
                        appOpenAd = null;
                        AppLogger.d("appOpenAd errorCode " + loadAdError.getCode());
                        if (appOpenFailCount > 0) {
                            failAppOpenLoad(adUnit, String.valueOf(loadAdError.getCode()));
                            appOpenFailCount = 0;
                            appOpenRetry += 1;
                            if (!scheduleRetry(appOpenRetry, () -> {
                                retryLoad(appContext, adUnit);
                            })) {
                                appOpenRetry = 0;
                            }
                        } else {
                            reportLoadRetry(adUnit);
                            appOpenFailCount += 1;
                            loadAppOpen(appContext, adUnit);
                        }
                    }
                };
        AdRequest request = buildDefaultAdRequest();
        AppOpenAd.load(
                appContext, adUnit.getUnitId(), request,
                AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT, appOpenLoadCallback);
        AppLogger.d("loading appopenad adUnit =" + adUnit);
        reportLoadingStarted(adUnit);
    }

    /**
     * Checks in order and reports the first failing reason: over_limit, ad_null, no_same_proxy.
     * The content callback and the earned-reward listener are separate; dismissal or a show
     * failure clears the field and starts the next load.
     */
    @Override
    public boolean showReward(AppCompatActivity activity, AdUnit adUnit, AdEventCallback adEventCallback, String placement) {
        if (!VadSwitch.isAdEnabled()) {
            AppLogger.i("no_admob");
            return false;
        } else if (isOverLimit(adUnit)) {
            AppLogger.d("admob reward show false over limit");
            AdReporter.reportShowFailed(placement, adUnit.getUnitId(), "over_limit");
            return false;
        } else if (rewardedAd == null) {
            AdReporter.reportShowFailed(placement, adUnit.getUnitId(), "ad_null");
            return false;
        } else if (!isRewardReady(adUnit)) {
            AdReporter.reportShowFailed(placement, adUnit.getUnitId(), "no_same_proxy");
            return false;
        }
        String reportId = AdEventTracker.getIdentifier();
        rewardedAd.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdClicked() {
                super.onAdClicked();
                AppLogger.d("admob r click " + adUnit.getUnitId());
                AdEventTracker.reportAdRequest(adUnit.getUnitId(), AdType.REWARDED, AdPlatform.ADMOB, "HomeReward", reportId);
                AdReporter.reportClick(placement, adUnit.getUnitId());
                AdReporter.reportConversion(placement, adUnit.getUnitId());
                AdClickReporter.reportClick(adUnit.getUnitId());
            }

            @Override
            public void onAdDismissedFullScreenContent() {
                super.onAdDismissedFullScreenContent();
                AdEventTracker.reportAdClick(adUnit.getUnitId(), AdType.REWARDED, AdPlatform.ADMOB, "HomeReward", reportId);
                if (adEventCallback != null) {
                    adEventCallback.onDismissed();
                }
                clearReward();
                loadReward(activity, adUnit);
            }

            // On a show failure the field is set to null directly, then a new load starts and the
            // error code is reported as the reason.
            @Override
            public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                super.onAdFailedToShowFullScreenContent(adError);
                AdEventTracker.reportAdError(adUnit.getUnitId(), AdType.REWARDED, AdPlatform.ADMOB, "HomeReward", reportId, adError.getCode(), adError.getMessage());
                rewardedAd = null;
                AppLogger.i("onRewardedAdFailedToShow@" + adError.getMessage());
                if (adEventCallback != null) {
                    adEventCallback.onError("" + adError.getMessage());
                }
                loadReward(activity, adUnit);
                AdReporter.reportShowFailed(placement, adUnit.getUnitId(), String.valueOf(adError.getCode()));
            }

            @Override
            public void onAdImpression() {
                super.onAdImpression();
            }

            @Override
            public void onAdShowedFullScreenContent() {
                super.onAdShowedFullScreenContent();
                if (adEventCallback != null) {
                    adEventCallback.onShown();
                }
                AppLogger.d("admob reward show," + adUnit.getUnitId());
                AdEventTracker.reportAdDismiss(adUnit.getUnitId(), AdType.REWARDED, AdPlatform.ADMOB, "HomeReward", reportId);
                AdReporter.reportShow(placement, adUnit.getUnitId());
            }
        });
        AppLogger.d("showing reward=" + placement + ", reward =" + adUnit);
        AdEventTracker.reportAdFill(adUnit.getUnitId(), AdType.REWARDED, AdPlatform.ADMOB, "HomeReward", reportId);
        // Earning the reward triggers the caller's onRewarded, the tracker's reward event and a
        // conversion report for the placement, in addition to the conversion reported on a click.
        rewardedAd.show(activity, new OnUserEarnedRewardListener() {
            @Override
            public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
                if (adEventCallback != null) {
                    adEventCallback.onRewarded();
                }
                AppLogger.d("admob reward earned");
                AdEventTracker.reportAdReward(adUnit.getUnitId(), AdType.REWARDED, AdPlatform.ADMOB, "HomeReward", reportId);
                AdReporter.reportConversion(placement, adUnit.getUnitId());
            }
        });
        return true;
    }

    /**
     * Same check order as showReward, without tracker events. The ad is kept in shownAd so the
     * dismissal callback can detach itself from the ad that was shown, even after the field is
     * cleared or refilled by the reload.
     */
    @Override
    public boolean showRewardInterstitial(AppCompatActivity activity, AdUnit adUnit, AdEventCallback adEventCallback, String placement) {
        if (!VadSwitch.isAdEnabled()) {
            AppLogger.i("no_admob");
            return false;
        } else if (isOverLimit(adUnit)) {
            AppLogger.d("admob reward i show false over limit");
            AdReporter.reportShowFailed(placement, adUnit.getUnitId(), "over_limit");
            return false;
        } else if (rewardedInterstitialAd == null) {
            AdReporter.reportShowFailed(placement, adUnit.getUnitId(), "ad_null");
            return false;
        } else if (!isRewardInterReady(adUnit)) {
            AdReporter.reportShowFailed(placement, adUnit.getUnitId(), "no_same_proxy");
            return false;
        }

        RewardedInterstitialAd shownAd = rewardedInterstitialAd;
        rewardedInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdClicked() {
                super.onAdClicked();
                AppLogger.d("admob ri click " + adUnit.getUnitId());
                AdReporter.reportClick(placement, adUnit.getUnitId());
                AdReporter.reportConversion(placement, adUnit.getUnitId());
                AdClickReporter.reportClick(adUnit.getUnitId());
            }

            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {
                super.onAdFailedToShowFullScreenContent(adError);
                AppLogger.i("onAdFailedToShowFullScreenContent@" + adError.getMessage());
                if (adEventCallback != null) {
                    adEventCallback.onError("" + adError.getMessage());
                }
                rewardedInterstitialAd = null;
                loadRewardInter(activity, adUnit);
                AdReporter.reportShowFailed(placement, adUnit.getUnitId(), String.valueOf(adError.getCode()));
            }

            // Detaching uses shownAd, so it still targets the shown ad after
            // clearRewardInterstitial sets the field to null; the reload then starts through
            // loadRewardInter.
            @Override
            public void onAdDismissedFullScreenContent() {
                super.onAdDismissedFullScreenContent();
                AppLogger.d("admob reward i dismiss," + adUnit.getUnitId());
                if (adEventCallback != null) {
                    adEventCallback.onDismissed();
                }
                shownAd.setFullScreenContentCallback(null);
                clearRewardInterstitial();
                loadRewardInter(activity, adUnit);

            }

            @Override
            public void onAdShowedFullScreenContent() {
                super.onAdShowedFullScreenContent();
                if (adEventCallback != null) {
                    adEventCallback.onShown();
                }
                AppLogger.d("admob reward i show," + adUnit.getUnitId());
                AdReporter.reportShow(placement, adUnit.getUnitId());

            }
        });
        AppLogger.d("showing rewardinter=" + placement + ", rewardinter =" + adUnit);
        // The earned-reward listener only calls onRewarded and logs; there is no tracker event or
        // conversion report here, unlike showReward.
        rewardedInterstitialAd.show(activity, new OnUserEarnedRewardListener() {
            @Override
            public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
                if (adEventCallback != null) {
                    adEventCallback.onRewarded();
                }
                AppLogger.d("admob reward i earned");
            }
        });
        return true;
    }

}
