/*
 * An interface only: an implementing class answers each call. The calls range from logging an
 * event with a map of data to handing out the billing client lifecycle, disk store, repository and
 * data source through get methods, and the billing API client and subscription repository through
 * create methods.
 */
package adprovider;

import android.app.Application;

import com.free.iab.vip.billing.BillingClientLifecycle;
import com.free.iab.vip.billing.data.SubscriptionRepository;
import com.free.iab.vip.billing.data.disk.BillingDiskStore;
import com.free.iab.vip.billing.data.disk.BillingRepository;
import com.free.iab.vip.billing.data.network.BillingApiClient;
import com.free.iab.vip.billing.data.network.firebase.FirebaseBillingSource;

import java.util.Map;

/**
 * What the ads SDK asks of the app beyond the ad config: analytics, billing, the VPN's server and
 * state.
 */
public interface AdsProvider {
    void logEvent(String type, Map<String, Object> data);

    String getCheckPath();

    boolean hasVipAccess();

    Application getApplication();

    boolean isBillingEnabled();

    boolean isBuildDebug();

    BillingApiClient createBillingApi();

    FirebaseBillingSource getBillingDataSource();

    BillingClientLifecycle getBillingLifecycle();

    BillingDiskStore getBillingDiskStore();

    BillingRepository getBillingRepository();

    boolean isPremiumUnlocked();

    void refreshServers();

    boolean isRegionBlocked();

    SubscriptionRepository createBillingManager();

    void setPremiumState(boolean premium);

    String getServerId();

    void setUserTag(String key);

    boolean showVipPromptIfActive();

    void onAdsReset();

    boolean isNetworkReachable();
}
