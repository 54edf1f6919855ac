package com.free.iab.vip.billing.data.network;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.free.iab.vip.billing.data.SubscriptionStatus;
import com.free.iab.vip.billing.data.UrlHolder;
import com.free.iab.vip.billing.data.network.firebase.FirebaseBillingSource;

import java.util.List;

import support.AnalyticsHelper;

/**
 * The network side of the subscription state, over one billing source. Premium and trial content
 * stay null and the connection false until the source answers.
 */
public class BillingApiClient {

    private final FirebaseBillingSource source;
    private final MutableLiveData<UrlHolder> premiumStatus = new MutableLiveData<>();
    private final MutableLiveData<UrlHolder> trialStatus = new MutableLiveData<>();
    private final MutableLiveData<List<SubscriptionStatus>> subscriptions = new MutableLiveData<>();
    private final MutableLiveData<Boolean> connectionState = new MutableLiveData<>(false);

    private BillingApiClient(FirebaseBillingSource source) {
        this.source = source;
    }

    public static BillingApiClient create(AnalyticsHelper storage, FirebaseBillingSource source) {
        return new BillingApiClient(source);
    }

    public LiveData<UrlHolder> getPremiumStatus() {
        return premiumStatus;
    }

    public LiveData<UrlHolder> getTrialStatus() {
        return trialStatus;
    }

    public LiveData<List<SubscriptionStatus>> getSubscriptions() {
        return subscriptions;
    }

    public LiveData<Boolean> getConnectionState() {
        return connectionState;
    }

    /**
     * Asks the source for the account's statuses. A source that cannot answer posts no statuses, only
     * a lost connection.
     */
    public void refresh() {
        source.fetchSubscriptions(statuses -> {
            connectionState.postValue(statuses != null);
            if (statuses != null) {
                subscriptions.postValue(statuses);
            }
        });
    }

    public void purchaseSku(String sku) {
        source.purchaseSku(sku);
    }

    public void changeSubscription(String oldSku, String newSku) {
        source.changeSubscription(oldSku, newSku);
    }

    public void upgradeSubscription(String oldSku, String newSku) {
        source.upgradeSubscription(oldSku, newSku);
    }

    public void cancelSubscription(String sku) {
        source.cancelSubscription(sku);
    }
}
