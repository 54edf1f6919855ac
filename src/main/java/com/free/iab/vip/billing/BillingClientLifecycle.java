/*
 * Holds, as a process-wide singleton, the LiveData that carries purchase lists and request
 * headers. It also observes a lifecycle, but only to log create and destroy.
 * SubscriptionRepository observes purchaseStates to update its purchased flags.
 */
package com.free.iab.vip.billing;

import android.app.Application;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.OnLifecycleEvent;

import cloud.zentetro.base.util.AppLogger;

import com.free.billingclient.api.Purchase;
import com.free.iab.vip.billing.ui.SingleLiveEvent;

import java.util.List;
import java.util.Map;

public class BillingClientLifecycle implements LifecycleObserver {

    public SingleLiveEvent<List<Purchase>> purchaseUpdates = new SingleLiveEvent<>();
    /**
     * Every value set here triggers SubscriptionRepository's purchase observer, which may write
     * subscriptions to disk.
     */
    public MutableLiveData<List<Purchase>> purchaseStates = new MutableLiveData<>();
    private static volatile BillingClientLifecycle instance;

    private Application application;
    private MutableLiveData<Map<String, String>> headers = new MutableLiveData<>();

    private BillingClientLifecycle(Application application) {
        this.application = application;
    }

    /**
     * Double-checked locking over the volatile field builds one instance. The application from the
     * first call is kept, and later arguments are ignored.
     */
    public static BillingClientLifecycle getInstance(Application application) {
        if (instance == null) {
            synchronized (BillingClientLifecycle.class) {
                if (instance == null) {
                    instance = new BillingClientLifecycle(application);
                }
            }
        }
        return instance;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    public void create() {
        AppLogger.log("ON_CREATE");
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void destroy() {
        AppLogger.log("ON_DESTROY");
    }

    /**
     * Returns the same LiveData on each call, creating it only if the field is null.
     */
    public MutableLiveData<Map<String, String>> getHeaders() {
        if (headers == null) {
            headers = new MutableLiveData<>();
        }
        return headers;
    }

    public void acknowledgePurchase(String purchasedSku) {

    }
}
