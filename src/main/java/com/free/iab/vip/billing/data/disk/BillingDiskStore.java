package com.free.iab.vip.billing.data.disk;

import android.app.Application;

import app.storage.KvStore;

import com.free.iab.vip.billing.data.SubscriptionStatus;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The stored subscription statuses: one JSON list in the app's KvStore, so they survive a restart.
 */
public class BillingDiskStore {

    private static final String KEY = "billing_subscription_statuses";

    private static volatile BillingDiskStore instance;

    private final Application application;
    private final Gson gson = new Gson();

    private BillingDiskStore(Application application) {
        this.application = application;
    }

    public static BillingDiskStore getInstance(Application application) {
        if (instance == null) {
            synchronized (BillingDiskStore.class) {
                if (instance == null) {
                    instance = new BillingDiskStore(application);
                }
            }
        }
        return instance;
    }

    /**
     * The stored statuses, or an empty list when none are stored.
     */
    public List<SubscriptionStatus> getSubscriptions() {
        String json = KvStore.getInstance(application).getString(true, KEY, null);
        if (json == null) {
            return new ArrayList<>();
        }
        return new ArrayList<>(Arrays.asList(gson.fromJson(json, SubscriptionStatus[].class)));
    }

    /**
     * Stores the statuses; null removes them.
     */
    public void setSubscriptions(List<SubscriptionStatus> statuses) {
        if (statuses == null) {
            KvStore.getInstance(application).remove(true, KEY);
        } else {
            KvStore.getInstance(application).putString(true, KEY, gson.toJson(statuses));
        }
    }
}
