/*
 * Drives AdmobPlatform under Robolectric through loading, showing, gating, retrying and expiry of
 * each ad format, writing every listener and callback event as a short string into one shared list
 * that each test compares with an expected sequence. Loads, shows and dismissals run as
 * main-looper tasks, so each test pairs a platform call with idle(), runOneTask() or idleFor() to
 * control exactly how many of those steps have run. Setup starts the analytics SDK towards a
 * closed port so show events stay in its local store, where AdTesting.storedEvents() reads them
 * back.
 */
package com.free.iab.vip.ad.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.free.iab.vip.R;
import com.free.iab.vip.ad.AdClickReporter;
import com.free.iab.vip.ad.AdEventCallback;
import com.free.iab.vip.ad.AdTesting;
import com.free.iab.vip.ad.bean.AdUnit;
import com.free.iab.vip.vad.VadSwitch;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.StandInAdService;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.ads.AdConfig;
import app.vip.VipAdProvider;

@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.free.iab.vip.ad.platform")
public class AdmobPlatformTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Shared by the load listener and the show callback and compared through toString, so both the
     * order and the exact wording of the entries matter.
     */
    private final List<String> seen = new ArrayList<>();
    /**
     * JUnit builds a new test instance for each test method, so every test starts with its own
     * platform and an empty list.
     */
    private final AdmobPlatform platform = new AdmobPlatform();
    private AppCompatActivity activity;

    /**
     * Load-side events; a failure entry carries the reason string the platform passes, which the
     * gate and retry tests compare literally.
     */
    private final BaseAdPlatform.AdLoadListener listener = new BaseAdPlatform.AdLoadListener() {
        @Override
        public void onAdLoaded(AdUnit adUnit) {
            seen.add("loaded");
        }

        @Override
        public void onAdLoadFailed(AdUnit adUnit, String reason) {
            seen.add("failed " + reason);
        }

        @Override
        public void onAdOpened(AdUnit adUnit) {
            seen.add("opened");
        }
    };

    /**
     * Show-side events, named apart from the listener's so "opened" (listener) and "shown"
     * (callback) can be told apart; onRendered records the same entry whatever its flag is.
     */
    private final AdEventCallback callback = new AdEventCallback() {
        @Override
        public void onAdOpened() {
            seen.add("shown");
        }

        @Override
        public void onAdClosed() {
            seen.add("dismissed");
        }

        @Override
        public void onRewarded() {
            seen.add("rewarded");
        }

        @Override
        public void onRendered(boolean rendered) {
            seen.add("rendered");
        }
    };

    /**
     * Gson's fromJson reads leniently by default, which is why the single-quoted JSON built here
     * parses.
     */
    static AdUnit unit(String json) {
        return new Gson().fromJson(json, AdUnit.class);
    }

    /**
     * Builds an enabled unit of weight 1; passing needProxy true is what the proxy gate in
     * eachGateStopsALoadWithItsReason refuses.
     */
    static AdUnit unit(String unitId, boolean needProxy) {
        return unit("{'unitId':'" + unitId + "','enable':true,'weight':1,'needProxy':" + needProxy + "}");
    }

    /**
     * Runs every main-looper task that is due now without moving the clock, so delayed retries and
     * the app-open expiry need idleFor instead.
     */
    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Before
    public void setUp() throws Exception {
        AdTesting.startEvents(app);
        VadSwitch.init(app, new VipAdProvider(app));
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        // System properties are JVM-wide, so the failing mode set by the retry test would
        // otherwise reach the tests that run after it.
        System.clearProperty(StandInAdService.FAIL_PROPERTY);
    }

    @Test
    public void eachFormatLoadsAndShowsThroughTheAdService() throws Exception {
        AdUnit inter = unit(AdConfig.TEST_INTERSTITIAL_UNIT_ID, false);
        platform.loadInterstitialWithListener(activity, inter, listener);
        idle();
        assertTrue(platform.isInterstitialReady(inter));
        assertTrue(platform.showInterstitial(activity, inter, callback, "connected"));
        idle();

        // Rewarded formats put "rewarded" between "shown" and "dismissed", and, like the
        // interstitial, each pair ends with the reload's "loaded", which is how the expected list
        // below is built.
        AdUnit reward = unit(AdConfig.TEST_REWARDED_UNIT_ID, false);
        platform.loadRewardWithListener(activity, reward, listener);
        idle();
        assertTrue(platform.showReward(activity, reward, callback, "unblock_server"));
        idle();

        AdUnit rewardInter = unit(AdConfig.TEST_REWARDED_INTERSTITIAL_UNIT_ID, false);
        platform.loadRewardInterWithListener(activity, rewardInter, listener);
        idle();
        assertTrue(platform.showRewardInterstitial(activity, rewardInter, callback, "rewarded_i"));
        idle();

        AdUnit appOpen = unit(AdConfig.TEST_APP_OPEN_UNIT_ID, false);
        platform.loadAppOpenWithListener(app, appOpen, listener);
        idle();
        assertTrue(platform.showAppOpen(activity, appOpen, callback, "app_open"));
        idle();
        // each dismissal reloads the ad
        assertEquals("[loaded, shown, dismissed, loaded, loaded, shown, rewarded, dismissed, loaded, loaded, shown, rewarded, "
                + "dismissed, loaded, loaded, shown, dismissed, loaded]", seen.toString());

        // Cleared so the native sequence is checked on its own, without the full-screen entries.
        seen.clear();
        AdUnit nativeUnit = unit(AdConfig.TEST_NATIVE_UNIT_ID, false);
        platform.loadNativeWithListener(activity, nativeUnit, listener);
        idle();
        FrameLayout container = new FrameLayout(activity);
        // The headline text checked next comes from the ad that the ad service returns for the
        // test native unit.
        assertTrue(platform.showNative(container, nativeUnit, callback, "common_native"));
        TextView headline = container.findViewById(R.id.ad_headline);
        assertEquals("Test ad", headline.getText().toString());
        // The click produces the listener's "opened"; afterwards the platform no longer reports a
        // native ad as ready.
        container.findViewById(R.id.ad_call_to_action).performClick();
        assertFalse(platform.isNativeReady());
        assertEquals("[loaded, rendered, opened]", seen.toString());

        FrameLayout bannerBox = new FrameLayout(activity);
        // showBanner returns the view it places as bannerBox's first child; a minimum height above
        // zero after idling shows the banner was sized.
        AdView banner = (AdView) platform.showBanner(bannerBox, activity, unit(AdConfig.TEST_BANNER_UNIT_ID, false), callback, "banner");
        idle();
        assertEquals(banner, bannerBox.getChildAt(0));
        assertTrue(banner.getMinimumHeight() > 0);

        // storedEvents formats "name code" and optString gives "" when no code is set, so the
        // trailing space matches a show event without a code.
        assertTrue(AdTesting.storedEvents().contains("c_e_vad_show "));
    }

    @Test
    public void eachGateStopsALoadWithItsReason() {
        // Each gate answers synchronously with no idle in between, so the three failures appear in
        // call order: proxy unit, click-limited unit, ads disallowed.
        platform.loadRewardWithListener(activity, unit(AdConfig.TEST_REWARDED_UNIT_ID, true), listener);
        // With clickLimit 1, the one click reported below already reaches the limit, so the next
        // load is refused with "do_not_load".
        AdUnit limited = unit("{'unitId':'" + AdConfig.TEST_INTERSTITIAL_UNIT_ID + "','enable':true,'clickLimit':1}");
        AdClickReporter.reportClick(limited.getUnitId());
        platform.loadInterstitialWithListener(activity, limited, listener);
        // Replacing the provider with one that disallows ads makes the following app-open load
        // fail with "no_admob".
        VadSwitch.init(app, new VipAdProvider(app) {
            @Override
            public boolean isAdsAllowed() {
                return false;
            }
        });
        platform.loadAppOpenWithListener(app, unit(AdConfig.TEST_APP_OPEN_UNIT_ID, false), listener);
        assertEquals("[failed no_same_proxy, failed do_not_load, failed no_admob]", seen.toString());
    }

    @Test
    public void aSecondFailureSchedulesRetriesUntilTheLastIsDeclined() {
        // The pattern ".*" makes the ad service fail every load, including each retry.
        System.setProperty(StandInAdService.FAIL_PROPERTY, ".*");
        platform.loadInterstitialWithListener(activity, unit(AdConfig.TEST_INTERSTITIAL_UNIT_ID, false), listener);
        idle();
        // After the immediate attempts only one failure reaches the listener, and its reason is
        // "3".
        assertEquals("[failed 3]", seen.toString());
        for (int retry = 1; retry <= 3; retry++) {
            // The delay doubles: 10, 20 and then 40 seconds; each wait adds exactly one failure,
            // so the list grows to 2, 3 and then 4 entries.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10L << (retry - 1)));
            assertEquals(retry + 1, seen.size());
        }
        // A further hour adds nothing, so no retry is scheduled after the third.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofHours(1));
        assertEquals(4, seen.size());
    }

    @Test
    public void dismissalClearsTheAdAndReloads() {
        AdUnit inter = unit(AdConfig.TEST_INTERSTITIAL_UNIT_ID, false);
        platform.loadInterstitialWithListener(activity, inter, listener);
        idle();
        platform.showInterstitial(activity, inter, callback, "connected");
        // Two single tasks run only the show and the dismissal, leaving the reload queued, so the
        // gap where the ad is cleared but not yet reloaded can be checked.
        shadowOf(Looper.getMainLooper()).runOneTask();
        shadowOf(Looper.getMainLooper()).runOneTask();
        assertEquals("[loaded, shown, dismissed]", seen.toString());
        assertFalse(platform.isInterstitialReady(inter));
        idle();
        assertTrue(platform.isInterstitialReady(inter));
    }

    @Test
    public void aSecondShowOfTheSameFullScreenAdFailsTellsTheCallerAndIsReported() throws Exception {
        AdUnit inter = unit(AdConfig.TEST_INTERSTITIAL_UNIT_ID, false);
        platform.loadInterstitialWithListener(activity, inter, listener);
        idle();
        assertTrue(platform.showInterstitial(activity, inter, callback, "connected"));
        // The second call on the same ad also returns true, yet only one shown/dismissed pair
        // arrives; the failed show is stored as a c_e_vad_show_result event with code 1.
        assertTrue(platform.showInterstitial(activity, inter, callback, "connected"));
        shadowOf(Looper.getMainLooper()).runOneTask();
        shadowOf(Looper.getMainLooper()).runOneTask();
        assertEquals("[loaded, shown, dismissed]", seen.toString());
        assertTrue(AdTesting.storedEvents().contains("c_e_vad_show_result 1"));

        // Lets the interstitial's reload finish before the list is cleared, so its "loaded" entry
        // stays out of the app-open sequence.
        idle();
        seen.clear();
        AdUnit appOpen = unit(AdConfig.TEST_APP_OPEN_UNIT_ID, false);
        platform.loadAppOpenWithListener(app, appOpen, listener);
        idle();
        assertTrue(platform.showAppOpen(activity, appOpen, callback, "app_open"));
        assertTrue(platform.showAppOpen(activity, appOpen, callback, "app_open"));
        shadowOf(Looper.getMainLooper()).runOneTask();
        shadowOf(Looper.getMainLooper()).runOneTask();
        assertEquals("[loaded, shown, dismissed]", seen.toString());
    }

    @Test
    public void anAppOpenAdOlderThanAnHourIsRefused() {
        AdUnit appOpen = unit(AdConfig.TEST_APP_OPEN_UNIT_ID, false);
        platform.loadAppOpenWithListener(app, appOpen, listener);
        idle();
        assertTrue(platform.isAppOpenReady(appOpen));
        // Moving the clock 61 minutes takes the loaded app-open ad past one hour; it then reads as
        // not ready and showAppOpen returns false.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(61));
        assertFalse(platform.isAppOpenReady(appOpen));
        assertFalse(platform.showAppOpen(activity, appOpen, callback, "app_open"));
    }
}
