/*
 * Checks how SubscriptionRepository combines a faked backend, the disk store, the billing
 * lifecycle's purchase states and the app-wide ad-free flag. Before each test, and again partway
 * through some, the singletons are dropped by reflection to act like a new process, so values that
 * should persist must be read back from storage. The faked backend answers every fetch with one
 * unpaid subs_month status and records each request, in order, in a list that the last test
 * compares.
 */
package com.free.iab.vip.billing.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.os.Parcel;

import app.storage.KvStore;

import cloud.zentetro.common.app.AppStatus;

import com.free.billingclient.api.Purchase;
import com.free.iab.vip.billing.BillingClientLifecycle;
import com.free.iab.vip.billing.data.disk.BillingDiskStore;
import com.free.iab.vip.billing.data.disk.BillingRepository;
import com.free.iab.vip.billing.data.network.BillingApiClient;
import com.free.iab.vip.billing.data.network.firebase.FirebaseBillingSource;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Consumer;

import support.AnalyticsHelper;

@RunWith(RobolectricTestRunner.class)
public class SubscriptionRepositoryTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<String> requests = new ArrayList<>();

    /** A backend that knows the account's monthly subscription, unpaid, and records each request. */
    private final FirebaseBillingSource backend = new FirebaseBillingSource() {
        @Override
        public void fetchSubscriptions(Consumer<List<SubscriptionStatus>> callback) {
            // Only the sku is set, so purchased keeps its default false, which the first test
            // relies on before any purchase arrives.
            SubscriptionStatus month = new SubscriptionStatus();
            month.sku = "subs_month";
            callback.accept(new ArrayList<>(Collections.singletonList(month)));
        }

        @Override
        public void purchaseSku(String sku) {
            requests.add("purchase " + sku);
        }

        @Override
        public void changeSubscription(String oldSku, String newSku) {
            requests.add("change " + oldSku + " " + newSku);
        }

        @Override
        public void upgradeSubscription(String oldSku, String newSku) {
            requests.add("upgrade " + oldSku + " " + newSku);
        }

        @Override
        public void cancelSubscription(String sku) {
            requests.add("cancel " + sku);
        }
    };

    /** Drops the process-wide instances, as a new process would start without them. */
    private static void newProcess(Class<?>... classes) throws Exception {
        // Every listed class must have a static field named exactly "instance", or
        // getDeclaredField throws and the test fails in setup.
        for (Class<?> c : classes) {
            Field instance = c.getDeclaredField("instance");
            // Needed to write the field from outside its class when it is not public.
            instance.setAccessible(true);
            instance.set(null, null);
        }
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Builds the repository on freshly created singletons; the forever-observer makes its LiveData
     * active so values are delivered, and idling lets the first value post.
     */
    private SubscriptionRepository repository() {
        SubscriptionRepository repository = SubscriptionRepository.getInstance(
                BillingRepository.getInstance(new AnalyticsHelper(), BillingDiskStore.getInstance(app)),
                BillingApiClient.create(new AnalyticsHelper(), backend), BillingClientLifecycle.getInstance(app));
        repository.getSubscriptions().observeForever(statuses -> { });
        idle();
        return repository;
    }

    @Before
    public void freshProcess() throws Exception {
        // KvStore is listed too, so the rebuilt disk store reads its values from the backing
        // storage and not from memory.
        newProcess(KvStore.class, BillingDiskStore.class, BillingRepository.class, SubscriptionRepository.class,
                BillingClientLifecycle.class);
    }

    @Test
    public void aPurchaseFlipsTheMatchingStatusAndPersistsItAndAnEmptyListClearsIt() throws Exception {
        SubscriptionRepository repository = repository();
        // Before any refresh the list is empty and neither premium nor trial status has been set.
        assertEquals(Collections.emptyList(), repository.getSubscriptions().getValue());
        assertNull(repository.getPremiumStatus().getValue());
        assertNull(repository.getTrialStatus().getValue());

        repository.refresh();
        idle();
        SubscriptionStatus month = repository.getSubscriptions().getValue().get(0);
        assertFalse(month.purchased);
        assertFalse(AppStatus.getInstance().isAdFree());

        BillingClientLifecycle lifecycle = BillingClientLifecycle.getInstance(app);
        // A purchase whose productId matches subs_month marks the very status object fetched
        // earlier, so the status is updated in place and gets the purchase token.
        lifecycle.purchaseStates.setValue(Collections.singletonList(
                new Purchase("{\"productId\":\"subs_month\",\"purchaseToken\":\"token-1\"}", "signature")));
        idle();
        assertTrue(month.purchased);
        assertEquals("token-1", month.purchaseToken);
        assertTrue(AppStatus.getInstance().isAdFree());
        // Only the storage singletons are dropped, so the next read must come from what was
        // written and not from the repository's memory.
        newProcess(KvStore.class, BillingDiskStore.class);
        SubscriptionStatus stored = BillingDiskStore.getInstance(app).getSubscriptions().get(0);
        assertTrue(stored.purchased);
        assertEquals("token-1", stored.purchaseToken);

        // An empty purchase list clears the published statuses, the ad-free flag and the stored
        // list together.
        lifecycle.purchaseStates.setValue(Collections.emptyList());
        idle();
        assertEquals(Collections.emptyList(), repository.getSubscriptions().getValue());
        assertFalse(AppStatus.getInstance().isAdFree());
        assertEquals(Collections.emptyList(), BillingDiskStore.getInstance(app).getSubscriptions());
    }

    @Test
    public void aStoredPurchaseMakesTheUserAdFreeFromTheNextStart() throws Exception {
        SubscriptionStatus month = new SubscriptionStatus();
        month.sku = "subs_month";
        month.purchased = true;
        BillingDiskStore.getInstance(app).setSubscriptions(Collections.singletonList(month));
        newProcess(KvStore.class, BillingDiskStore.class);

        // Runs application start on a store whose only subscription is purchased; the ad-free flag
        // must be set from that stored status alone.
        app.onCreate();

        assertTrue(AppStatus.getInstance().isAdFree());
    }

    @Test
    public void storedStatusesArePublishedAndRequestsReachTheBackend() {
        SubscriptionStatus year = new SubscriptionStatus();
        year.sku = "subs_year";
        // A status that is already stored is published on the first observe, without calling
        // refresh.
        BillingDiskStore.getInstance(app).setSubscriptions(Collections.singletonList(year));
        SubscriptionRepository repository = repository();
        assertEquals("subs_year", repository.getSubscriptions().getValue().get(0).sku);

        // Each call is forwarded to the backend once, in call order; no upgrade request is made.
        repository.purchaseSku("subs_month");
        repository.changeSubscription("subs_month", "subs_year");
        repository.cancelSubscription("subs_year");
        assertEquals(List.of("purchase subs_month", "change subs_month subs_year", "cancel subs_year"), requests);
    }

    @Test
    public void urlHoldersComeFromJsonOrAMapAndContentSurvivesAParcel() {
        assertEquals("https://example.com/a", UrlHolder.fromJson("{\"url\":\"https://example.com/a\"}").url);
        // Truncated JSON yields null instead of throwing, and a map whose url is not a string also
        // yields null.
        assertNull(UrlHolder.fromJson("{\"url\":"));
        assertEquals("x", UrlHolder.fromMap(Collections.singletonMap("url", "x")).url);
        assertNull(UrlHolder.fromMap(Collections.singletonMap("url", 1)));

        // SubscriptionContentBuilder is an inner class and needs an outer instance, which is made
        // from an empty parcel here.
        SubscriptionContent empty = SubscriptionContent.CREATOR.createFromParcel(Parcel.obtain());
        SubscriptionContent content = empty.new SubscriptionContentBuilder()
                .setSku("subs_month").setTitle("1 Month").setToken("token-1").build();
        Parcel parcel = Parcel.obtain();
        content.writeToParcel(parcel, 0);
        // The parcel must be rewound after writing; otherwise reading starts at the end of the
        // data.
        parcel.setDataPosition(0);
        SubscriptionContent copy = SubscriptionContent.CREATOR.createFromParcel(parcel);
        assertEquals(List.of("subs_month", "1 Month", "token-1"), List.of(copy.sku, copy.title, copy.token));
    }
}
