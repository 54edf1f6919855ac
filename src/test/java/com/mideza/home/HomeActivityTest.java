/*
 * Launches the home screen as a fresh process would and checks what the Application set up before
 * it. That covers both notification channels and AppHolder's context and token, then the home
 * screen's singleton and its disconnected texts. The class-level reset runs once before the test,
 * so the analytics SDK starts during this launch.
 */
package com.mideza.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import android.app.Application;
import android.widget.TextView;

import androidx.core.app.NotificationManagerCompat;

import com.mideza.vpnxlock.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import analytics.AnalyticsSdk;
import config.AppHolder;

/** The start command's launch. */
@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    /** A new process: the analytics SDK, one per process, is not started yet. */
    @BeforeClass
    public static void newProcess() {
        // Clearing the static flag makes the launch start the SDK again, as it would in a new
        // process.
        ReflectionHelpers.setStaticField(AnalyticsSdk.class, "initialized", false);
    }

    @Test
    public void launchShowsTheDisconnectedHomeAfterTheAppMadeItsChannelsAndStartedTheSdk() {
        HomeActivity home = StartHost.launch();
        Application app = RuntimeEnvironment.getApplication();
        NotificationManagerCompat notifications = NotificationManagerCompat.from(app);
        assertNotNull(notifications.getNotificationChannel("vpn-core-service"));
        assertNotNull(notifications.getNotificationChannel("channel_resident"));
        assertSame(app, AppHolder.Companion.getInstance().getMContext());
        // The token must equal the analytics_app_id string resource.
        assertEquals(app.getString(R.string.analytics_app_id), AppHolder.Companion.getInstance().getToken());

        // HomeActivity.getInstance returns the launched screen.
        assertSame(home, HomeActivity.getInstance());
        assertEquals("Disconnected", ((TextView) home.findViewById(R.id.tv_state)).getText().toString());
        assertEquals("Your connection is not protected", ((TextView) home.findViewById(R.id.tv_tip)).getText().toString());
        assertEquals("Connect", ((TextView) home.findViewById(R.id.btn_connect)).getText().toString());
    }
}
