package com.free.iab.vip.vad;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

import com.free.iab.vip.ad.AdEventCallback;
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

import adconfig.AdConfigBuilder;
import app.ads.AdConfig;
import app.vip.VipAdProvider;

@RunWith(RobolectricTestRunner.class)
public class VadSwitchTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<String> seen = new ArrayList<>();
    private final AdEventCallback callback = new AdEventCallback() {
        @Override
        public void onShow(boolean shown) {
            seen.add("onShow " + shown);
        }
    };

    /** The app's provider with the AdMob test units in its rewarded and app-open placements. */
    private static class TestUnits extends VipAdProvider {
        TestUnits(Application application) {
            super(application);
        }

        private AdConfigBuilder withUnit(AdConfigBuilder placement, String unitId) {
            placement.setPrimary(new com.google.gson.Gson().fromJson(
                    "{'adUnits':[{'unitId':'" + unitId + "','enable':true,'weight':1}]}", com.free.iab.vip.ad.bean.AdUnits.class));
            return placement;
        }

        @Override
        public AdConfigBuilder getUnblockServerAdConfig() {
            return withUnit(super.getUnblockServerAdConfig(), AdConfig.TEST_AD_UNIT_ID_3);
        }

        @Override
        public AdConfigBuilder getAppOpenAd() {
            return withUnit(super.getAppOpenAd(), AdConfig.TEST_AD_UNIT_ID_4);
        }
    }

    private void idleFor(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    @Before
    public void setUp() {
        VadSwitch.init(app, new TestUnits(app));
        Robolectric.buildActivity(AppCompatActivity.class).setup();
    }

    @After
    public void tearDown() {
        System.clearProperty(StandInAdService.FAIL_PROPERTY);
    }

    @Test
    public void eachRequestAnswersOnShowOnceAtTheLatestAfterItsTimeout() {
        VadSwitch.getInstance().requestFourthAd(callback, 21600);
        idleFor(30);
        assertEquals("[onShow true]", seen.toString());

        System.setProperty(StandInAdService.FAIL_PROPERTY, ".*");
        VadSwitch.getInstance().requestThirdAd(callback, 2700);
        idleFor(30);
        assertEquals("[onShow true, onShow false]", seen.toString());

        // the connected placement's units are placeholders; the rewarded interstitial has none
        VadSwitch.getInstance().requestFirstAd(callback, 5400);
        VadSwitch.getInstance().requestFifthAd(callback, 5400);
        idleFor(30);
        assertEquals("[onShow true, onShow false, onShow false, onShow false]", seen.toString());
    }
}
