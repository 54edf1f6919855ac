package com.free.iab.vip.billing.data.network.firebase;

import cloud.zentetro.base.util.AppLogger;

import com.free.iab.vip.billing.data.SubscriptionStatus;

import java.util.List;
import java.util.function.Consumer;

/**
 * The billing backend behind the app's server ("buy/check"). That backend is a billing service that
 * cannot be had here, so this source answers unpaid: it gives no statuses and takes no purchase.
 */
public class ServerFunctionsImpl implements FirebaseBillingSource {

    private static final ServerFunctionsImpl INSTANCE = new ServerFunctionsImpl();

    ServerFunctionsImpl() {
    }

    public static ServerFunctionsImpl getInstance() {
        return INSTANCE;
    }

    @Override
    public void fetchSubscriptions(Consumer<List<SubscriptionStatus>> callback) {
        callback.accept(null);
    }

    @Override
    public void purchaseSku(String sku) {
        refuse("purchaseSku " + sku);
    }

    @Override
    public void changeSubscription(String oldSku, String newSku) {
        refuse("changeSubscription " + oldSku + " -> " + newSku);
    }

    @Override
    public void upgradeSubscription(String oldSku, String newSku) {
        refuse("upgradeSubscription " + oldSku + " -> " + newSku);
    }

    @Override
    public void cancelSubscription(String sku) {
        refuse("cancelSubscription " + sku);
    }

    private static void refuse(String request) {
        AppLogger.log("No billing backend, refused: " + request);
    }
}
