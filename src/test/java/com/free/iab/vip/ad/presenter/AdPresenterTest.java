package com.free.iab.vip.ad.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.free.iab.vip.R;
import com.free.iab.vip.ad.AdEventCallback;
import com.free.iab.vip.ad.AdEvents;
import com.free.iab.vip.ad.platform.AdmobPlatform;
import com.free.iab.vip.vad.VadSwitch;
import com.google.gson.Gson;
import com.kaziland.tahiti.CoreServiceManager;
import com.kaziland.tahiti.bean.CoreServiceState;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import adconfig.AdConfigBuilder;
import app.ads.AdConfig;
import app.storage.KvStore;
import app.vip.VipAdProvider;
import vadconfig.VadConfigProvider;

@RunWith(RobolectricTestRunner.class)
public class AdPresenterTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<String> seen = new ArrayList<>();
    private AppCompatActivity activity;

    private final AdEventCallback callback = new AdEventCallback() {
        @Override
        public void onShow(boolean shown) {
            seen.add("onShow " + shown);
        }

        @Override
        public void onAdClosed() {
            seen.add("closed");
        }
    };

    /** A placement with one unit per tier: primary p, proxy x (needs the proxy), default d. */
    static AdConfigBuilder placement(String name, int type, String primary, boolean primaryOn, String proxy, String fallback) {
        return new Gson().fromJson(("{'name':'" + name + "','type':" + type
                + ",'primary':{'adUnits':[{'unitId':'" + primary + "','enable':" + primaryOn + ",'weight':10}]}"
                + ",'proxy':{'adUnits':[{'unitId':'" + proxy + "','enable':true,'weight':1,'needProxy':true}]}"
                + ",'default':{'adUnits':[{'unitId':'" + fallback + "','enable':true,'weight':11}]}}"), AdConfigBuilder.class);
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Before
    public void setUp() throws Exception {
        AdEvents.start(app);
        KvStore.getInstance(app).putString(true, VadConfigProvider.KEY_VAD_CONFIG, "{'common_native':"
                + new Gson().toJson(placement("common_native", 2, AdConfig.TEST_AD_UNIT_ID_2, true, "x", "d")) + "}");
        VadSwitch.init(app, new VipAdProvider(app));
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        KvStore.getInstance(app).remove(true, VadConfigProvider.KEY_VAD_CONFIG);
        CoreServiceManager.getInstance(app).getCoreServiceState().setValue(new CoreServiceState(0, 0, 0));
    }

    @Test
    public void aPresenterLoadsThroughItsSlotAndShows() throws Exception {
        InterstitialAdPresenter presenter = new InterstitialAdPresenter(activity);
        presenter.setAdConfig(new AdmobPlatform(), placement("connected", 1, AdConfig.TEST_AD_UNIT_ID_1, true, "x", "d"));
        presenter.loadAd();
        idle();
        assertTrue(presenter.getLoadedState().getValue());
        assertTrue(presenter.showAd(null, callback));
        assertFalse(presenter.getLoadedState().getValue());
        idle();
        assertEquals("[onShow true, closed]", seen.toString());
        assertTrue(AdEvents.stored(1).contains("c_e_vad_show "));

        NativeAdPresenter nativePresenter = VadSwitch.getInstance().getNativeAdPresenter();
        nativePresenter.loadAd();
        idle();
        assertTrue(nativePresenter.getLoadedState().getValue());
        FrameLayout container = new FrameLayout(activity);
        assertTrue(nativePresenter.showAd(container, callback));
        assertEquals("Test ad", ((TextView) container.findViewById(R.id.ad_headline)).getText().toString());
        nativePresenter.releaseAd(container);
        assertEquals(0, container.getChildCount());
        assertFalse(nativePresenter.getLoadedState().getValue());
    }

    @Test
    public void theSlotFollowsTheVpnStateAndFallsBackToTheDefaultTier() {
        AdmobPlatform platform = new AdmobPlatform();
        assertEquals("p", placement("n", 1, "p", true, "x", "d").pickUnit(platform).getUnitId());
        assertEquals("d", placement("n", 1, "p", false, "x", "d").pickUnit(platform).getUnitId());
        CoreServiceManager.getInstance(app).getCoreServiceState().setValue(new CoreServiceState(3, 0, 0));
        assertEquals("x", placement("n", 1, "p", true, "x", "d").pickUnit(platform).getUnitId());
        assertNull(new AdConfigBuilder().pickUnit(platform));
    }
}
