package com.free.iab.vip.billing.data.network.firebase;

import com.free.iab.vip.billing.data.SubscriptionStatus;

import java.util.List;
import java.util.function.Consumer;

/**
 * A billing backend: it tells the account's subscription statuses and takes purchase requests.
 */
public interface FirebaseBillingSource {

    /**
     * Hands the account's statuses to the callback, or null when the backend cannot give them.
     */
    void fetchSubscriptions(Consumer<List<SubscriptionStatus>> callback);

    void purchaseSku(String sku);

    void changeSubscription(String oldSku, String newSku);

    void upgradeSubscription(String oldSku, String newSku);

    void cancelSubscription(String sku);
}
