package com.free.iab.vip.billing.data.disk;

import androidx.lifecycle.MutableLiveData;

import com.free.iab.vip.billing.data.SubscriptionStatus;

import java.util.ArrayList;
import java.util.List;

import support.AnalyticsHelper;

/**
 * The disk side of the subscription state. subscriptions starts with the stored statuses (an empty
 * list when none are stored) and then publishes each list written, the same list object.
 */
public class BillingRepository {

    private static volatile BillingRepository instance;

    public final MutableLiveData<List<SubscriptionStatus>> subscriptions;

    private final BillingDiskStore diskStore;

    private BillingRepository(BillingDiskStore diskStore) {
        this.diskStore = diskStore;
        subscriptions = new MutableLiveData<>(diskStore.getSubscriptions());
    }

    /**
     * The arguments are used only on first creation; later calls return the existing instance.
     */
    public static BillingRepository getInstance(AnalyticsHelper storage, BillingDiskStore diskStore) {
        if (instance == null) {
            synchronized (BillingRepository.class) {
                if (instance == null) {
                    instance = new BillingRepository(diskStore);
                }
            }
        }
        return instance;
    }

    /**
     * True while the published statuses hold a purchased one; false before the repository exists.
     */
    public static boolean hasPurchase() {
        BillingRepository repository = instance;
        if (repository == null) {
            return false;
        }
        for (SubscriptionStatus status : repository.subscriptions.getValue()) {
            if (status.purchased) {
                return true;
            }
        }
        return false;
    }

    /**
     * Writes the statuses to disk and publishes them. Null removes the stored statuses and
     * publishes an empty list.
     */
    public void updateSubscriptions(List<SubscriptionStatus> statuses) {
        diskStore.setSubscriptions(statuses);
        subscriptions.postValue(statuses == null ? new ArrayList<>() : statuses);
    }

    public void clear() {
        updateSubscriptions(null);
    }
}
