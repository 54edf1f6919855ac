/*
 * Supplies the ad, billing and VPN-state settings that the ad SDK reads through AdsConfigSource
 * and AdsProvider. Most ad builders branch on isDebugAds, which returns false here, so their
 * normal branches are the ones taken. In those branches each primary, proxy or default list is one
 * unit wrapped by buildAdUnits. Billing objects come from singletons keyed on the stored
 * Application, and the same AnalyticsHelper is shared between them. VPN connection state and the
 * current server are read from CoreServiceManager's LiveData values.
 */
package app.vip;

import android.app.Application;
import android.text.TextUtils;

import androidx.lifecycle.LiveData;

import cloud.zentetro.base.util.DebugUtil;
import cloud.zentetro.base.util.NetworkUtil2;
import cloud.zentetro.common.app.CommonApplication;
import cloud.zentetro.compat.selector.VPNServerSelectorActivityV5;

import com.mideza.helper.AdFlowHelper;
import com.free.iab.vip.ad.bean.AdUnit;
import com.free.iab.vip.ad.bean.AdUnits;
import com.free.iab.vip.billing.BillingClientLifecycle;
import com.free.iab.vip.billing.data.SubscriptionRepository;
import com.free.iab.vip.billing.data.disk.BillingDiskStore;
import com.free.iab.vip.billing.data.disk.BillingRepository;
import com.free.iab.vip.billing.data.network.BillingApiClient;
import com.free.iab.vip.billing.data.network.firebase.FirebaseBillingApi;
import com.free.iab.vip.billing.data.network.firebase.FirebaseBillingSource;
import com.free.iab.vip.billing.data.network.firebase.ServerFunctionsImpl;
import com.free.iab.vip.ui.SubscriptionItem;
import com.free.iab.vip.vad.VadConfig;
import com.kaziland.tahiti.CoreServiceManager;
import com.kaziland.tahiti.bean.CoreServiceState;
import cloud.zentetro.common.core.bean.VPNServer;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import settings.RemoteConfig;
import adsdk.AdSdkState;

import com.kaziland.tahiti.ServiceStates;
import adprovider.AdsProvider;
import adsource.AdsConfigSource;

import vadconfig.VadConfigProvider;

import adconfig.AdConfigBuilder;
import events.EventLogger;

import support.AnalyticsHelper;
import support.AppFlags;

import app.ads.AdConfig;

public class VipAdProvider implements AdsConfigSource, AdsProvider {
    
    private Application application;

    /**
     * The same instance goes to both createBillingApi and getBillingRepository, so the billing
     * client and the repository share one AnalyticsHelper.
     */
    private final AnalyticsHelper storage;
    
    public VipAdProvider(@NonNull Application application) {
        storage = new AnalyticsHelper();
        this.application = application;
    }

    @Override
    public void logEvent(String type, Map<String, Object> data) {
        EventLogger.log(type, data);
    }
    
    @Override
    public String getCheckPath() {
        return "buy/check";
    }

    @Override
    public boolean hasVipAccess() {
        // VIP access is derived from whether the VPN core service is currently active, not from
        // any purchase state.
        return isServiceActive();
    }

    @Override
    public Application getApplication() {
        return application;
    }

    @Override
    public boolean hasValidAdConfig() {
        // The config is valid only when billing is enabled and the app key is neither null nor
        // empty. With the non-empty constant from getAppKey, the result follows isBillingEnabled.
        if (!isBillingEnabled()) return false;
        String key = getAppKey();
        return !TextUtils.isEmpty(key);
    }

    @Override
    public boolean isAdsAllowed() {
        return !isBuildDebug();
    }

    @Override
    public boolean isTestMode() {
        // Test mode follows AdSdkState's flag, not isDebugAds.
        return AdSdkState.isEnabled();
    }

    @Override
    public boolean isBillingEnabled() {
        // Debug-ads mode forces billing off whatever the remote flag says; otherwise the
        // RemoteConfig feature switch decides.
        if (isDebugAds()) {
            return false;
        }
        return RemoteConfig.getInstance().isFeatureOn();
    }

    @Override
    public String getAppKey() {
        return "YOUR_APP_KEY";
    }
    
    @Override
    public boolean isBuildDebug() {
        return DebugUtil.isDebug();
    }
    
    /**
     * Switch for the test-ad branches in the builders, getVadConfig, isBillingEnabled and
     * isNetworkReachable. Returning false selects the normal branch in each of them.
     */
    public boolean isDebugAds() {
        return false;
    }
    
    @Override
    public boolean isDebugRegion() {
        return false;
    }

    @Override
    public AdConfigBuilder getConnectedAdConfig() {
        // In the normal branch this builds three single-unit lists: primary with weight 10, proxy
        // with weight 1 and needProxy set, and default with weight 11 using the default
        // interstitial name. Debug-ads mode attaches only a test primary of weight 1.
        AdConfigBuilder adBuilder = new AdConfigBuilder();
        adBuilder.setName("connected");
        adBuilder.setType(1);

        if (isDebugAds()) {
            adBuilder.setPrimary(buildAdUnits(true, 1, AdConfig.TEST_INTERSTITIAL_UNIT_ID,
                    adBuilder.getTag(), false));
        } else {
            adBuilder.setPrimary(buildAdUnits(true, 10, "YOUR_CONNECTED_AD_UNIT_ID",
                    adBuilder.getTag(), false));
            adBuilder.setProxy(buildAdUnits(true, 1, "YOUR_CONNECTED_PROXY_AD_UNIT_ID",
                    adBuilder.getTag(), true));
            adBuilder.setDefault(buildAdUnits(true, 11, AdConfig.DEFAULT_INTERSTITIAL_NAME,
                    adBuilder.getTag(), false));
        }
        return adBuilder;
    }

    @Override
    public AdConfigBuilder getUnblockServerAdConfig() {
        // Same three-list layout and weights as getConnectedAdConfig, but with its own name, type
        // 3, rewarded unit ids and the default rewarded-video name as fallback.
        AdConfigBuilder adBuilder = new AdConfigBuilder();
        adBuilder.setName("unblock_server");
        adBuilder.setType(3);

        if (isDebugAds()) {
            adBuilder.setPrimary(buildAdUnits(true, 1, AdConfig.TEST_REWARDED_UNIT_ID,
                    adBuilder.getTag(), false));
        } else {
            adBuilder.setPrimary(buildAdUnits(true, 10, "YOUR_UNBLOCK_SERVER_AD_UNIT_ID",
                    adBuilder.getTag(), false));
            adBuilder.setProxy(buildAdUnits(true, 1, "YOUR_UNBLOCK_SERVER_PROXY_AD_UNIT_ID",
                    adBuilder.getTag(), true));
            adBuilder.setDefault(buildAdUnits(true, 11, AdConfig.DEFAULT_REWARDED_VIDEO_NAME,
                    adBuilder.getTag(), false));
        }
        return adBuilder;
    }
    
    /**
     * @return 内部自己的广告配置
     */
    @Override
    public VadConfig getVadConfig() {
        // In debug-ads mode the whole config is assembled locally from the builder methods plus
        // the hard-coded subscription ids and offers. Otherwise it comes from VadConfigProvider
        // for the application context.
        if (isDebugAds()) {
            VadConfig vadConfig = new VadConfig();
            vadConfig.setConnected(getConnectedAdConfig());
            vadConfig.setInterSplash(getInterSplashAd());
            vadConfig.setNative(getNativeAd());
            vadConfig.setUnblockServer(getUnblockServerAdConfig());
            vadConfig.setAppOpen(getAppOpenAd());
            vadConfig.setRewardedInterstitial(getRewardedInterstitialAd());
            vadConfig.setSubscriptionIds(getSubscriptionIds());
            vadConfig.setSubscriptionItems(buildSubscriptionOffers());
            vadConfig.setBanner(getBannerAdConfig());
            return vadConfig;
        }
        return VadConfigProvider.from(application.getApplicationContext()).get();
    }

    @Override
    public BillingApiClient createBillingApi() {
        // The billing source comes from getBillingDataSource, so the AppFlags switch also decides
        // which backend this client talks to.
        return BillingApiClient.create(storage, getBillingDataSource());
    }

    @Override
    public FirebaseBillingSource getBillingDataSource() {
        // When the flag is set, the Firebase billing API singleton is returned; otherwise the
        // server-functions singleton is.
        if (AppFlags.useFirebaseBilling) return FirebaseBillingApi.getInstance();
        return ServerFunctionsImpl.getInstance();
    }
    
    @Override
    public AdConfigBuilder getInterSplashAd() {
        // Mirrors getConnectedAdConfig, with the same type, weights and default interstitial name
        // but its own name and unit ids.
        AdConfigBuilder adBuilder = new AdConfigBuilder();
        adBuilder.setName("inter_splash");
        adBuilder.setType(1);
    
        if (isDebugAds()) {
            adBuilder.setPrimary(buildAdUnits(true, 1, AdConfig.TEST_INTERSTITIAL_UNIT_ID,
                    adBuilder.getTag(), false));
        } else {
            adBuilder.setPrimary(buildAdUnits(true, 10, "YOUR_INTER_SPLASH_AD_UNIT_ID",
                    adBuilder.getTag(), false));
            adBuilder.setProxy(buildAdUnits(true, 1, "YOUR_INTER_SPLASH_PROXY_AD_UNIT_ID",
                    adBuilder.getTag(), true));
            adBuilder.setDefault(buildAdUnits(true, 11, AdConfig.DEFAULT_INTERSTITIAL_NAME,
                    adBuilder.getTag(), false));
        }
        return adBuilder;
    }
    
    @Override
    public AdConfigBuilder getRewardedInterstitialAd() {
        AdConfigBuilder adBuilder = new AdConfigBuilder();
        adBuilder.setName("rewarded_i");
        adBuilder.setType(5);
    
        isDebugAds();
        // No unit lists are attached, so whatever isDebugAds returns, the config carries only its
        // name and type.
        return adBuilder;
    }
    
    @Override
    public AdConfigBuilder getNativeAd() {
        AdConfigBuilder adBuilder = new AdConfigBuilder();
        adBuilder.setName("common_native");
        adBuilder.setType(2);
    
        // Units are attached only in debug-ads mode, where the test native id is used twice: as
        // primary with weight 10 and as proxy with weight 1 and needProxy set. In the normal
        // branch only name and type are set.
        if (isDebugAds()) {
            // 测试广告单位
            adBuilder.setPrimary(buildAdUnits(true, 10, AdConfig.TEST_NATIVE_UNIT_ID,
                    adBuilder.getTag(), false));
            adBuilder.setProxy(buildAdUnits(true, 1, AdConfig.TEST_NATIVE_UNIT_ID,
                    adBuilder.getTag(), true));
        }
        return adBuilder;
    }

    @Override
    public AdConfigBuilder getBannerAdConfig() {
        AdConfigBuilder adBuilder = new AdConfigBuilder();
        adBuilder.setName("banner");
        adBuilder.setType(6);

        // Only debug-ads mode attaches units. Unlike the other builders, the primary here has
        // weight 1 with needProxy set, and the proxy list has weight 10 without it.
        if (isDebugAds()) {
            adBuilder.setPrimary(buildAdUnits(true, 1, AdConfig.TEST_BANNER_UNIT_ID,
                    adBuilder.getTag(), true));
            adBuilder.setProxy(buildAdUnits(true, 10, AdConfig.TEST_BANNER_UNIT_ID,
                    adBuilder.getTag(), false));
        }
        return adBuilder;
    }
    
    @Override
    public BillingClientLifecycle getBillingLifecycle() {
        return BillingClientLifecycle.getInstance(application);
    }
    
    @Override
    public BillingDiskStore getBillingDiskStore() {
        return BillingDiskStore.getInstance(application);
    }
    
    @Override
    public BillingRepository getBillingRepository() {
        // The repository is built from the shared storage and whatever getBillingDiskStore returns
        // for the application.
        return BillingRepository.getInstance(storage, getBillingDiskStore());
    }
    
    @Override
    public boolean isPremiumUnlocked() {
        // Premium is never reported as unlocked, and setPremiumState stores nothing, so calling it
        // does not change this result.
        return false;
    }

    @Override
    public void refreshServers() {
        // The refresh action is sent to the server selector through CommonApplication's instance,
        // not the Application stored in this provider.
        VPNServerSelectorActivityV5.sendAction(CommonApplication.getInstance(), ":action_refresh_s");
    }
    
    @Override
    public boolean isRegionBlocked() {
        return false;
    }
    
    @Override
    public SubscriptionRepository createBillingManager() {
        // Each call re-runs getBillingRepository, createBillingApi and getBillingLifecycle before
        // passing their results to SubscriptionRepository.getInstance.
        return SubscriptionRepository.getInstance(getBillingRepository(), createBillingApi(),
                getBillingLifecycle());
    }
    
    @Override
    public void setPremiumState(boolean premium) {}
    
    /**
     * Wraps a single unit in a new list on each call. source is not stored.
     */
    private AdUnits buildAdUnits(boolean enable, int weight, String unitId, String source, boolean needProxy) {
    
        ArrayList<AdUnit> units = new ArrayList<>();
        
        // Each of the four parameters is copied onto the unit. For example, buildAdUnits(true, 10,
        // id, tag, false) yields a list holding one enabled unit of weight 10 that does not need a
        // proxy.
        AdUnit adUnit = new AdUnit();
        adUnit.setUnitId(unitId);
        adUnit.setWeight(weight);
        adUnit.setEnable(enable);
        adUnit.setNeedProxy(needProxy);
        units.add(adUnit);
    
        AdUnits result = new AdUnits();
        result.setAdUnits(units);
    
        return result;
    }

    /**
     * Returns "-1" while the VPN service is not active. While it is active, it returns the server
     * id when both the current-server LiveData and its value are present, and "0" when either is
     * null.
     */
    private String getCurrentServerId() {
        if (!isServiceActive()) {
            return "-1";
        }
        CoreServiceManager manager = CoreServiceManager.getInstance(application);
        LiveData<VPNServer> currentServer = manager.getCurrentServer();
        if (currentServer != null) {
            VPNServer server = currentServer.getValue();
            if (server != null) {
                return server.getId();
            }
        }
        return "0";
    }

    /**
     * @return 当前VPN服务器id
     */
    @Override
    public String getServerId() {
        // Callers get the same "-1", "0" or server-id results as getCurrentServerId.
        return getCurrentServerId();
    }

    @Override
    public void setUserTag(String key) {
    }

    /**
     * @return 商务的sub商品ids
     */
    private List<String> getSubscriptionIds() {
        List<String> ids = new ArrayList<>();
        ids.add("subs_month");
        ids.add("subs_year");
        return ids;
    }

    /**
     * @return 自定义的商务购物项
     */
    private List<SubscriptionItem> buildSubscriptionOffers() {
        // Builds four offers in a fixed order: monthly, yearly, a monthly trial, and a discounted
        // trial. Only the last one names subs_month as its base sku and sets type, to 1; the
        // others leave baseSku and type unset.
        List<SubscriptionItem> subscriptionItems = new ArrayList<>();

        SubscriptionItem month = new SubscriptionItem();
        month.sku = "subs_month";
        month.title = "1 Month";
        month.price = "USD 9.99";
        month.name = "VIP Monthly";
        subscriptionItems.add(month);

        SubscriptionItem year = new SubscriptionItem();
        year.sku = "subs_year";
        year.title = "1 Year";
        year.price = "USD 27.99";
        year.monthlyPrice = "USD 2.34/M";
        year.badge = "Save 76%";
        year.name = "VIP Yearly";
        subscriptionItems.add(year);

        SubscriptionItem trial14 = new SubscriptionItem();
        trial14.sku = "subs_month_try7";
        trial14.title = "Try VIP Free";
        trial14.name = "VIP Monthly";
        trial14.trialInfo = "7-Day Free trail, then";
        trial14.price = "USD 9.99";
        subscriptionItems.add(trial14);

        SubscriptionItem trialItem699 = new SubscriptionItem();
        trialItem699.sku = "subs_month_try7_699";
        trialItem699.title = "Start Free 7-day Trial Now";
        trialItem699.name = "VIP Monthly";
        trialItem699.price = "USD 6.99/M";
        trialItem699.monthlyPrice = "USD 9.99/M";
        trialItem699.baseSku = "subs_month";
        trialItem699.type = 1;
        subscriptionItems.add(trialItem699);

        return subscriptionItems;
    }

    /**
     * @return vpn是否已链接
     */
    private boolean isServiceActive() {
        // A null state value, as LiveData gives before any value is set, counts as not active.
        CoreServiceManager m = CoreServiceManager.getInstance(application);
        CoreServiceState state = m.getCoreServiceState().getValue();
        if (state != null) {
            return ServiceStates.isActive(state.getState());
        }
        return false;
    }

    @Override
    public boolean showVipPromptIfActive() {
        // When the VPN is active, the fourth ad flow is shown and true is returned; otherwise
        // nothing is shown and the result is false.
        if (isServiceActive()) {
            AdFlowHelper.showFourthAd();
            return true;
        }
        return false;
    }

    @Override
    public void onAdsReset() {

    }

    @Override
    public boolean isNetworkReachable() {
        // Debug-ads mode reports the network as unreachable; otherwise NetworkUtil2 checks the
        // application's connectivity.
        if (isDebugAds()) {
            return false;
        }
        return NetworkUtil2.isNetworkAvailable(application);
    }
    
    @Override
    public AdConfigBuilder getAppOpenAd() {
        // Debug-ads mode uses a test unit of weight 2. The normal branch has a primary list of
        // weight 10 and a proxy list of weight 1 with needProxy set, but unlike the interstitial
        // builders it has no default list.
        AdConfigBuilder adBuilder = new AdConfigBuilder();
        adBuilder.setName("app_open");
        adBuilder.setType(4);
    
        if (isDebugAds()) {
            adBuilder.setPrimary(buildAdUnits(true, 2, AdConfig.TEST_APP_OPEN_UNIT_ID,
                    adBuilder.getTag(), false));
        } else {
            adBuilder.setPrimary(buildAdUnits(true, 10, "YOUR_APP_OPEN_AD_UNIT_ID",
                    adBuilder.getTag(), false));
            adBuilder.setProxy(buildAdUnits(true, 1, "YOUR_APP_OPEN_PROXY_AD_UNIT_ID",
                    adBuilder.getTag(), true));
        }
        return adBuilder;
    }
    
}
