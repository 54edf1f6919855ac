/*
 * Gives one subscriptions LiveData fed by three sources. Statuses read from disk are forwarded as
 * they are. Network statuses are acknowledged and written to disk. Purchase-state changes update
 * the purchased flags in the current list and write it to disk only when a flag flips. Premium and
 * trial status pass straight through from the network source. The singleton is wired once in its
 * constructor.
 */
package com.free.iab.vip.billing.data;

import android.text.TextUtils;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.Observer;

import cloud.zentetro.base.util.AppLogger;

import com.free.billingclient.api.Purchase;
import com.free.iab.vip.billing.BillingClientLifecycle;
import com.free.iab.vip.billing.data.disk.BillingRepository;
import com.free.iab.vip.billing.data.network.BillingApiClient;

import androidx.annotation.Nullable;

import java.util.List;

public class SubscriptionRepository {

    private static volatile SubscriptionRepository instance;

    /**
     * A value is set here only by the disk-source observer, so network and purchase updates show
     * up only after diskSource.subscriptions emits.
     */
    private MediatorLiveData<List<SubscriptionStatus>> subscriptions = new MediatorLiveData<>();
    private MediatorLiveData<UrlHolder> premiumStatus = new MediatorLiveData<>();
    private MediatorLiveData<UrlHolder> trialStatus = new MediatorLiveData<>();
    private final BillingRepository diskSource;
    private final BillingApiClient networkSource;
    private final BillingClientLifecycle billingLifecycle;

    private SubscriptionRepository(final BillingRepository diskSource, final BillingApiClient networkSource,
                                   final BillingClientLifecycle billingLifecycle) {

        this.diskSource = diskSource;
        this.networkSource = networkSource;
        this.billingLifecycle = billingLifecycle;

        // MediatorLiveData forwards source changes only while the mediator itself has active
        // observers.
        premiumStatus.addSource(networkSource.getPremiumStatus(), new Observer<UrlHolder>() {
            @Override
            public void onChanged(UrlHolder urlHolder) {
                premiumStatus.setValue(urlHolder);
            }
        });

        trialStatus.addSource(networkSource.getTrialStatus(), new Observer<UrlHolder>() {
            @Override
            public void onChanged(UrlHolder urlHolder) {
                trialStatus.setValue(urlHolder);
            }
        });

        subscriptions.addSource(diskSource.subscriptions,
                new Observer<List<SubscriptionStatus>>() {
                    @Override
                    public void onChanged(List<SubscriptionStatus> items) {
                        AppLogger.log("Subscriptions updated: " + (items == null ? 0 : items.size()));
                        subscriptions.setValue(items);
                    }
                });

        subscriptions.addSource(networkSource.getSubscriptions(),
                new Observer<List<SubscriptionStatus>>() {
                    @Override
                    public void onChanged(List<SubscriptionStatus> subscriptionStatuses) {
                        AppLogger.log("onChanged subscriptionStatuses = " + subscriptionStatuses);
                        // Network results go to disk rather than straight into the mediator. They
                        // reach observers through the disk source above.
                        onSubscriptionsChanged(subscriptionStatuses);

                    }
                }
        );
        subscriptions.addSource(billingLifecycle.purchaseStates,
                new Observer<List<Purchase>>() {
                    @Override
                    public void onChanged(List<Purchase> purchases) {
                        AppLogger.log("onChanged purchases = " + purchases);
                        // Purchase updates that arrive before disk has produced a list are
                        // dropped.
                        List<SubscriptionStatus> statuses = subscriptions.getValue();
                        if (statuses == null) {
                            return;
                        }
                        if (purchases == null || purchases.isEmpty()) {
                            // An empty or null purchase list passes null to disk instead of
                            // clearing flags one by one.
                            diskSource.updateSubscriptions(null);
                            return;
                        }
                        // The status objects are changed in place inside the mediator's current
                        // list. Observers still see the change only through the disk round trip.
                        boolean hasChanged = updatePurchaseStates(statuses, purchases);
                        if (hasChanged) {
                            AppLogger.log("hasChanged " + statuses);
                            diskSource.updateSubscriptions(statuses);
                        }
                    }
                });
    }

    private void acknowledgePurchases(final List<SubscriptionStatus> subscriptionStatuses) {
        for (SubscriptionStatus remoteSubscription : subscriptionStatuses) {
            // Each status's purchaseToken, not its sku, is what gets passed to
            // acknowledgePurchase.
            String purchasedSku = remoteSubscription.purchaseToken;
            billingLifecycle.acknowledgePurchase(purchasedSku);

            AppLogger.log("acknowledgePurchase remoteSubscription " + remoteSubscription);
        }
    }

    /**
     * Only the first call's sources are used. Later calls return the existing instance and ignore
     * their arguments.
     */
    public static SubscriptionRepository getInstance(final BillingRepository dataSource,
                                                     final BillingApiClient networkSource,
                                                     final BillingClientLifecycle billingLifecycle) {
        if (instance == null) {
            synchronized (SubscriptionRepository.class) {
                if (instance == null) {
                    instance = new SubscriptionRepository(dataSource, networkSource, billingLifecycle);
                }
            }
        }
        return instance;
    }

    /**
     * A status counts as purchased when some purchase's first getSkus() entry equals its sku. The last
     * such match supplies the token. Token and flag are stored only when the flag flips, so a
     * changed token alone is not a change. Example: A is unpurchased and B is purchased, and only
     * A matches. A becomes true with the new token, B becomes false, and the result is true.
     */
    private boolean updatePurchaseStates(@Nullable List<SubscriptionStatus> subscriptionStatuses,
                                         @Nullable List<Purchase> purchases) {
        boolean hasChanged = false;
        // A null status list yields false, and a null purchase list marks every status
        // unpurchased.
        if (subscriptionStatuses != null) {
            for (SubscriptionStatus status : subscriptionStatuses) {
                boolean purchased = false;
                String purchaseToken = status.purchaseToken;
                if (purchases != null) {
                    for (Purchase purchase : purchases) {
                        // Only the first sku of each purchase is compared, so a purchase listing
                        // several skus matches only through its first one.
                        if (TextUtils.equals(status.sku, purchase.getSkus().get(0)) ) {
                            purchaseToken = purchase.getPurchaseToken();
                            purchased = true;
                        }
                    }
                }
                if (status.purchased != purchased) {
                    status.purchased = purchased;
                    status.purchaseToken = purchaseToken;
                    hasChanged = true;
                }
            }
        }
        return hasChanged;
    }

    /**
     * Only disk, premium and trial are reset here. The subscriptions list changes only once the
     * disk source emits after clear().
     */
    public void clear() {
        diskSource.clear();
        premiumStatus.setValue(null);
        trialStatus.setValue(null);
    }

    public void refresh() {
        networkSource.refresh();
    }

    /**
     * The mediator itself is returned, so callers can also set values on it.
     */
    public MediatorLiveData<UrlHolder> getPremiumStatus() {
        return premiumStatus;
    }

    public LiveData<Boolean> getConnectionState() {
        return networkSource.getConnectionState();
    }

    public MediatorLiveData<UrlHolder> getTrialStatus() {
        return trialStatus;
    }

    public MediatorLiveData<List<SubscriptionStatus>> getSubscriptions() {
        return subscriptions;
    }

    /**
     * These subscription operations only delegate to the network source and change no repository
     * state directly.
     */
    public void purchaseSku(final String sku) {
        networkSource.purchaseSku(sku);
    }

    public void changeSubscription(final String oldSku, final String newSku) {
        networkSource.changeSubscription(oldSku, newSku);
    }

    public void upgradeSubscription(final String oldSku, final String newSku) {
        networkSource.upgradeSubscription(oldSku, newSku);
    }

    public void cancelSubscription(final String sku) {
        networkSource.cancelSubscription(sku);
    }

    /**
     * When networkStatuses is null, nothing is acknowledged and null is passed to disk. Otherwise
     * every network status is acknowledged before the disk write.
     */
    public void onSubscriptionsChanged(@Nullable List<SubscriptionStatus> networkStatuses) {
        List<SubscriptionStatus> purchases = mergeSubscriptions(
                subscriptions.getValue(), networkStatuses, billingLifecycle.purchaseStates.getValue()
        );
        if (networkStatuses != null) {
            acknowledgePurchases(networkStatuses);
        }
        diskSource.updateSubscriptions(purchases);
    }

    // The network statuses are taken as they are.
    private List<SubscriptionStatus> mergeSubscriptions(
            @Nullable List<SubscriptionStatus> currentStatuses,
            @Nullable List<SubscriptionStatus> networkStatuses, @Nullable List<Purchase> purchases) {
        return networkStatuses;
    }
}
