/*
 * Tests VipAdProvider against the Robolectric application: the ad placements it builds, the server
 * id it derives from the connection state, the billing objects it hands out and the ad config it
 * reads from the key-value store. describe flattens a placement into one string that can be
 * compared. The connection state, the current server and the cached config live in process-wide
 * singletons, so tearDown resets all three after each test.
 */
package app.vip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import cloud.zentetro.common.core.bean.VPNServer;

import com.free.iab.vip.ad.bean.AdUnit;
import com.free.iab.vip.ad.bean.AdUnits;
import com.free.iab.vip.billing.BillingClientLifecycle;
import com.free.iab.vip.billing.data.disk.BillingRepository;
import com.free.iab.vip.billing.data.network.firebase.ServerFunctionsImpl;
import com.google.gson.Gson;
import com.kaziland.tahiti.CoreServiceManager;
import com.kaziland.tahiti.ServiceStates;
import com.kaziland.tahiti.bean.CoreServiceState;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

import adconfig.AdConfigBuilder;
import app.ads.AdConfig;
import app.config2.AppConfig;
import app.storage.KvStore;
import vadconfig.VadConfigProvider;

@RunWith(RobolectricTestRunner.class)
public class VipAdProviderTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * A new provider is built for each test, since JUnit creates a new test instance for every
     * test method.
     */
    private final VipAdProvider provider = new VipAdProvider(app);

    /** "name type", then each tier's units as p: (primary), x: (proxy) or d: (default) id/weight[/proxy]. */
    private static String describe(AdConfigBuilder placement) {
        StringBuilder text = new StringBuilder(placement.getTag() + " " + placement.getType());
        String[] names = {" p:", " x:", " d:"};
        // A null tier prints nothing, so a placement without units shows only its name and type; a
        // disabled unit gets /off appended.
        AdUnits[] tiers = {placement.getPrimary(), placement.getProxy(), placement.getDefault()};
        for (int i = 0; i < tiers.length; i++) {
            for (AdUnit unit : tiers[i] == null ? Collections.<AdUnit>emptyList() : tiers[i].getAdUnits()) {
                text.append(names[i]).append(unit.getUnitId()).append('/').append(unit.getWeight())
                        .append(unit.isNeedProxy() ? "/proxy" : "").append(unit.isEnable() ? "" : "/off");
            }
        }
        return text.toString();
    }

    @After
    public void tearDown() {
        CoreServiceManager.getInstance(app).getCoreServiceState().setValue(new CoreServiceState(ServiceStates.DISCONNECTED, 0, 0));
        CoreServiceManager.getInstance(app).getCurrentServer().setValue(null);
        KvStore.getInstance(app).remove(true, VadConfigProvider.KEY_VAD_CONFIG);
    }

    @Test
    public void thePlacementsAreAsWritten() {
        // Each full placement has a primary unit of weight 10, a proxy unit of weight 1 that needs
        // the proxy, and a default unit of weight 11; no unit is disabled.
        assertEquals("connected 1 p:YOUR_CONNECTED_AD_UNIT_ID/10 x:YOUR_CONNECTED_PROXY_AD_UNIT_ID/1/proxy d:DefaultInterstitial/11",
                describe(provider.getConnectedAdConfig()));
        assertEquals("unblock_server 3 p:YOUR_UNBLOCK_SERVER_AD_UNIT_ID/10 x:YOUR_UNBLOCK_SERVER_PROXY_AD_UNIT_ID/1/proxy "
                + "d:DefaultRewardedVideo/11", describe(provider.getUnblockServerAdConfig()));
        assertEquals("inter_splash 1 p:YOUR_INTER_SPLASH_AD_UNIT_ID/10 x:YOUR_INTER_SPLASH_PROXY_AD_UNIT_ID/1/proxy "
                + "d:DefaultInterstitial/11", describe(provider.getInterSplashAd()));
        // App open has no default tier, and the last three placements have no units in any tier.
        assertEquals("app_open 4 p:YOUR_APP_OPEN_AD_UNIT_ID/10 x:YOUR_APP_OPEN_PROXY_AD_UNIT_ID/1/proxy",
                describe(provider.getAppOpenAd()));
        assertEquals("rewarded_i 5", describe(provider.getRewardedInterstitialAd()));
        assertEquals("common_native 2", describe(provider.getNativeAd()));
        assertEquals("banner 6", describe(provider.getBannerAdConfig()));
    }

    @Test
    public void theServerIdFollowsTheConnection() {
        // While disconnected the id is -1; once connected with no server set it is 0, and after a
        // server is set it becomes that server's id.
        assertEquals("-1", provider.getServerId());
        CoreServiceManager.getInstance(app).getCoreServiceState().setValue(new CoreServiceState(ServiceStates.CONNECTED, 0, 0));
        assertEquals("0", provider.getServerId());
        // Gson reads the single-quoted JSON leniently, giving a server whose id is 42.
        CoreServiceManager.getInstance(app).getCurrentServer().setValue(new Gson().fromJson("{'id':'42'}", VPNServer.class));
        assertEquals("42", provider.getServerId());
    }

    @Test
    public void theBillingAccessorsHandTheBillingObjects() {
        // Two calls give the same billing manager, and the repository and lifecycle are the
        // objects their singletons return.
        assertSame(provider.createBillingManager(), provider.createBillingManager());
        assertSame(BillingRepository.getInstance(null, null), provider.getBillingRepository());
        assertSame(BillingClientLifecycle.getInstance(app), provider.getBillingLifecycle());
        assertTrue(provider.getBillingDataSource() instanceof ServerFunctionsImpl);
        // With nothing purchased and no ad config stored, both flags are false.
        assertFalse(provider.isPremiumUnlocked());
        assertFalse(provider.hasValidAdConfig());
    }

    @Test
    public void theCachedAdConfigIsReadAndAMalformedOneIgnored() {
        // The stored JSON is read on each call: proxy_self 0 gives false, and the connected
        // placement's name becomes its tag.
        KvStore.getInstance(app).putString(true, VadConfigProvider.KEY_VAD_CONFIG, "{'proxy_self':0,'connected':{'name':'c','type':1}}");
        AppConfig config = (AppConfig) provider.getVadConfig();
        assertFalse(config.isProxySelf());
        assertEquals("c", config.getConnected().getTag());
        // A cut-off JSON does not throw; the provider still returns a config, only with no
        // connected placement.
        KvStore.getInstance(app).putString(true, VadConfigProvider.KEY_VAD_CONFIG, "{'connected':");
        assertNull(provider.getVadConfig().getConnected());
    }

    @Test
    public void initCloudInfoKeysRemovesBothStoredKeys() {
        KvStore store = KvStore.getInstance(app);
        // Both entries are written first, so their removal can be seen.
        store.putString(true, "key_cloud_info_decoded_str_v3", "decoded");
        store.putString(true, "key_cloud_info_iv_str_v3", "iv");
        AdConfig.initCloudInfoKeys();
        assertFalse(store.contains(true, "key_cloud_info_decoded_str_v3"));
        assertFalse(store.contains(true, "key_cloud_info_iv_str_v3"));
    }
}
