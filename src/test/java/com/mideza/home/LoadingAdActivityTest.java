/*
 * Tests LoadingAdActivity, the ad screen launched from home. It starts for a result and finishes
 * once its ad has shown; with no ad it finishes after a timeout, and for a subscriber it is not
 * started at all. setUp stores the test ad config and initialises VadSwitch before building
 * HomeActivity. tearDown clears the fail property, the config and billing, so the next test starts
 * without them.
 */
package com.mideza.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.free.iab.vip.ad.AdTesting;
import com.free.iab.vip.billing.data.SubscriptionStatus;
import com.free.iab.vip.billing.data.disk.BillingRepository;
import com.free.iab.vip.vad.VadSwitch;
import com.google.android.gms.ads.StandInAdService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.util.Collections;

import app.vip.VipAdProvider;

@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.mideza.home")
public class LoadingAdActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * One provider per test; its billing repository is the one tearDown clears.
     */
    private final VipAdProvider provider = new VipAdProvider(app);
    private HomeActivity home;

    private void idleFor(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    @Before
    public void setUp() {
        AdTesting.storeTestConfig(app);
        VadSwitch.init(app, provider);
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        System.clearProperty(StandInAdService.FAIL_PROPERTY);
        AdTesting.clearConfig(app);
        provider.getBillingRepository().clear();
        // Runs any work posted by the clearing before the next test starts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void launchedFromHomeItShowsTheAdWhenReadyAndFinishesWhenItCloses() {
        LoadingAdActivity.launch(home);
        ShadowActivity.IntentForResult started = shadowOf(home).getNextStartedActivityForResult();
        // launch uses startActivityForResult with request code 8002.
        assertEquals(8002, started.requestCode);
        assertEquals(LoadingAdActivity.class.getName(), started.intent.getComponent().getClassName());

        LoadingAdActivity screen = Robolectric.buildActivity(LoadingAdActivity.class, started.intent).setup().get();
        // After 1 s the ad is ready and the screen still waits; after 2 s the screen has finished.
        idleFor(1);
        assertTrue(VadSwitch.getInstance().isLoadingAdReady());
        assertFalse(screen.isFinishing());
        idleFor(1);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void withoutAnAdItFinishesAfter35sAndAnAdFreeUserGetsNone() {
        // With the fail property set no ad loads, so only the timeout ends the screen.
        System.setProperty(StandInAdService.FAIL_PROPERTY, ".*");
        LoadingAdActivity screen = Robolectric.buildActivity(LoadingAdActivity.class, new Intent()).setup().get();
        // At 35 s the screen is still open; by 36 s the timeout has closed it.
        idleFor(35);
        assertFalse(screen.isFinishing());
        idleFor(1);
        assertTrue(screen.isFinishing());

        // A purchased monthly subscription, once delivered through the looper, makes the user
        // ad-free, so launch starts no activity.
        SubscriptionStatus month = new SubscriptionStatus();
        month.sku = "subs_month";
        month.purchased = true;
        BillingRepository repository = provider.getBillingRepository();
        repository.updateSubscriptions(Collections.singletonList(month));
        shadowOf(Looper.getMainLooper()).idle();
        LoadingAdActivity.launch(home);
        assertNull(shadowOf(home).getNextStartedActivityForResult());
    }
}
