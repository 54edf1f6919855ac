/*
 * Checks that every VadSwitch request calls onShow exactly once: with true when its ad shows in
 * time, or with false once its timeout passes or at once when ads are off. Time is virtual
 * main-looper time, advanced by idleFor. Setup caches the test ad config and initialises
 * VadSwitch; teardown clears the fail property and the config so neither reaches later tests.
 */
package com.free.iab.vip.vad;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

import com.free.iab.vip.ad.AdEventCallback;
import com.free.iab.vip.ad.AdTesting;
import com.google.android.gms.ads.StandInAdService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.vip.VipAdProvider;

@RunWith(RobolectricTestRunner.class)
public class VadSwitchTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<String> seen = new ArrayList<>();

    /**
     * Each callback is labelled, so the list shows which request answered and with what result.
     */
    private AdEventCallback callback(String name) {
        return new AdEventCallback() {
            @Override
            public void onShow(boolean shown) {
                seen.add(name + " " + shown);
            }
        };
    }

    private void idleFor(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    @Before
    public void setUp() {
        AdTesting.storeTestConfig(app);
        VadSwitch.init(app, new VipAdProvider(app));
        // Builds and resumes an activity but keeps no reference to it, since the requests below
        // take no activity.
        Robolectric.buildActivity(AppCompatActivity.class).setup();
    }

    @After
    public void tearDown() {
        System.clearProperty(StandInAdService.FAIL_PROPERTY);
        AdTesting.clearConfig(app);
    }

    @Test
    public void eachRequestAnswersOnShowOnceAtTheLatestAfterItsTimeout() {
        // Within 30 seconds the fourth ad loads and shows, answering true.
        VadSwitch.getInstance().requestFourthAd(callback("reward"), 21600);
        idleFor(30);
        assertEquals("[reward true]", seen.toString());

        // the second request takes over the load, so the first hears only its timeout
        VadSwitch.getInstance().requestFirstAd(callback("first"), 5400);
        VadSwitch.getInstance().requestFirstAd(callback("again"), 5400);
        // After 5 seconds only the later request has shown; the first stays silent until its
        // timeout, which the next 30 seconds pass.
        idleFor(5);
        assertEquals("[reward true, again true]", seen.toString());
        idleFor(30);
        assertEquals("[reward true, again true, first false]", seen.toString());

        // With every load failing, the app-open request answers false within 30 seconds.
        System.setProperty(StandInAdService.FAIL_PROPERTY, ".*");
        VadSwitch.getInstance().requestThirdAd(callback("open"), 2700);
        idleFor(30);
        assertEquals("[reward true, again true, first false, open false]", seen.toString());
    }

    @Test
    public void withAdsOffARequestAnswersAtOnce() {
        VadSwitch.init(app, new VipAdProvider(app) {
            @Override
            public boolean isAdsAllowed() {
                return false;
            }
        });
        // With ads disallowed the answer arrives inside the call itself, so no idling is needed
        // before the check.
        VadSwitch.getInstance().requestFifthAd(callback("fifth"), 5400);
        assertEquals("[fifth false]", seen.toString());
    }
}
