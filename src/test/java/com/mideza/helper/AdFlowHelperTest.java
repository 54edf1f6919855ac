/*
 * Drives each AdFlowHelper flow on a home screen with a test ad config and checks the loading
 * dialog it shows: held and not cancelable until the ad shows, then hidden. start() must run
 * first, storing the config and initialising VadSwitch before HomeActivity is built. Time advances
 * only through idleFor on the main looper.
 */
package com.mideza.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.os.Looper;

import com.free.iab.vip.ad.AdTesting;
import com.free.iab.vip.vad.VadSwitch;
import com.mideza.home.HomeActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

import app.vip.VipAdProvider;

@RunWith(RobolectricTestRunner.class)
public class AdFlowHelperTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private void start(VipAdProvider provider) {
        AdTesting.storeTestConfig(app);
        VadSwitch.init(app, provider);
        Robolectric.buildActivity(HomeActivity.class).setup();
    }

    /**
     * Moves the main looper's clock forward, running the tasks that fall due in that span.
     */
    private void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @After
    public void tearDown() {
        AdTesting.clearConfig(app);
    }

    @Test
    public void eachFlowHoldsTheLoadingDialogUntilItsAdShows() throws Exception {
        AdTesting.startEvents(app);
        start(new VipAdProvider(app));
        // Run in this order; the last, showThirdAd, is the one checked without the 300 ms wait.
        Runnable[] flows = {AdFlowHelper::showFirstAd, AdFlowHelper::showSecondAd, AdFlowHelper::showFourthAd,
                AdFlowHelper::showFifthAd, AdFlowHelper::showThirdAd};
        for (int i = 0; i < flows.length; i++) {
            flows[i].run();
            Dialog loading = ShadowDialog.getLatestDialog();
            assertTrue(loading.isShowing());
            assertFalse(shadowOf(loading).isCancelable());
            // For the first four flows the dialog is still up at 299 ms and gone at 300 ms; for
            // the fifth it is gone after 1 ms.
            if (i < 4) {
                idleFor(299);
                assertTrue("the request waits 300 ms", loading.isShowing());
            }
            idleFor(1);
            assertFalse("flow " + i + " hides the dialog once its ad shows", loading.isShowing());
            // Ten seconds lets the shown ad finish before the next flow starts.
            idleFor(10000);
        }
        // startEvents turned on event recording; exactly one show event per flow gives 5.
        long shows = AdTesting.storedEvents().stream().filter(e -> e.startsWith("c_e_vad_show ")).count();
        assertEquals(5, shows);
    }

    @Test
    public void withAdsOffNothingHappensAndTheSixthOnlyLogs() {
        start(new VipAdProvider(app) {
            @Override
            public boolean isAdsAllowed() {
                return false;
            }
        });
        // With ads not allowed, neither flow opens a dialog.
        AdFlowHelper.showFirstAd();
        AdFlowHelper.showThirdAd();
        assertNull(ShadowDialog.getLatestDialog());

        // Re-initialised with ads allowed, the sixth flow opens a dialog that is down again by 300
        // ms and logs "not support" as the first AppLogger message.
        VadSwitch.init(app, new VipAdProvider(app));
        AdFlowHelper.showSixthAd();
        idleFor(300);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("not support", ShadowLog.getLogsForTag("AppLogger").get(0).msg);
    }
}
