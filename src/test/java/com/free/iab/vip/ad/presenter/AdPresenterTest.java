/*
 * Checks presenters that load through a placement's chosen unit and the way that unit is chosen
 * from the VPN state. Setup starts the analytics SDK, caches the test ad config and initialises
 * VadSwitch before an activity is built. Teardown removes the cached config and sets the core
 * service back to DISCONNECTED, because that state is shared and the slot test sets it to
 * CONNECTED.
 */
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
import com.free.iab.vip.ad.AdTesting;
import com.free.iab.vip.ad.platform.AdmobPlatform;
import com.free.iab.vip.vad.VadSwitch;
import com.google.gson.Gson;
import com.kaziland.tahiti.CoreServiceManager;
import com.kaziland.tahiti.ServiceStates;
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
import app.vip.VipAdProvider;

@RunWith(RobolectricTestRunner.class)
public class AdPresenterTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<String> seen = new ArrayList<>();
    private AppCompatActivity activity;

    /**
     * Records the show result and the close, so the list shows whether a show happened and that
     * its dismissal followed.
     */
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

    /**
     * Parses the same JSON that AdTesting caches, so the placements in these tests have the same
     * shape as the stored config.
     */
    static AdConfigBuilder placement(String name, int type, String primary, boolean primaryOn, String proxy, String fallback) {
        return new Gson().fromJson(AdTesting.placement(name, type, primary, primaryOn, proxy, fallback), AdConfigBuilder.class);
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Before
    public void setUp() throws Exception {
        AdTesting.startEvents(app);
        // The cached placements use the AdMob test units, which gives VadSwitch's native presenter
        // a unit to load.
        AdTesting.storeTestConfig(app);
        VadSwitch.init(app, new VipAdProvider(app));
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        AdTesting.clearConfig(app);
        CoreServiceManager.getInstance(app).getCoreServiceState().setValue(new CoreServiceState(ServiceStates.DISCONNECTED, 0, 0));
    }

    @Test
    public void aPresenterLoadsThroughItsSlotAndShows() throws Exception {
        InterstitialAdPresenter presenter = new InterstitialAdPresenter(activity);
        presenter.setAdConfig(new AdmobPlatform(), placement("connected", 1, AdConfig.TEST_INTERSTITIAL_UNIT_ID, true, "x", "d"));
        presenter.loadAd();
        idle();
        assertTrue(presenter.getLoadedState().getValue());
        // The interstitial needs no container, so null is passed; the loaded state drops to false
        // as soon as the show starts, before the dismissal.
        assertTrue(presenter.showAd(null, callback));
        assertFalse(presenter.getLoadedState().getValue());
        idle();
        assertEquals("[onShow true, closed]", seen.toString());
        assertTrue(AdTesting.storedEvents().contains("c_e_vad_show "));

        NativeAdPresenter nativePresenter = VadSwitch.getInstance().getNativeAdPresenter();
        nativePresenter.loadAd();
        idle();
        assertTrue(nativePresenter.getLoadedState().getValue());
        FrameLayout container = new FrameLayout(activity);
        assertTrue(nativePresenter.showAd(container, callback));
        assertEquals("Test ad", ((TextView) container.findViewById(R.id.ad_headline)).getText().toString());
        // Releasing removes the native view from the container and leaves the presenter without a
        // loaded ad.
        nativePresenter.releaseAd(container);
        assertEquals(0, container.getChildCount());
        assertFalse(nativePresenter.getLoadedState().getValue());
    }

    @Test
    public void theSlotFollowsTheVpnStateAndFallsBackToTheDefaultTier() {
        AdmobPlatform platform = new AdmobPlatform();
        // With the VPN disconnected an enabled primary unit wins ("p"); with the primary disabled
        // the default tier ("d") is used.
        assertEquals("p", placement("n", 1, "p", true, "x", "d").pickUnit(platform).getUnitId());
        assertEquals("d", placement("n", 1, "p", false, "x", "d").pickUnit(platform).getUnitId());
        // Once CONNECTED, the proxy tier's unit ("x", marked needProxy) is chosen over the
        // primary; a placement with no tiers yields null.
        CoreServiceManager.getInstance(app).getCoreServiceState().setValue(new CoreServiceState(ServiceStates.CONNECTED, 0, 0));
        assertEquals("x", placement("n", 1, "p", true, "x", "d").pickUnit(platform).getUnitId());
        assertNull(new AdConfigBuilder().pickUnit(platform));
    }
}
