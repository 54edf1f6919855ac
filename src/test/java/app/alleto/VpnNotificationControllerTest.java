/*
 * Checks, under Robolectric, the notifications a VpnService posts. The foreground notification has
 * id 1, and its title, text and subtext follow the core service state and traffic values pushed
 * through the CoreServiceManager singleton. An ongoing resident notification with id 1005 remains
 * after the controller is destroyed. Each test starts from a freshly created service and a new
 * controller wrapping it.
 */
package app.alleto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;

import com.kaziland.tahiti.CoreServiceManager;
import com.kaziland.tahiti.ServiceStates;
import com.kaziland.tahiti.bean.CoreServiceState;
import com.kaziland.tahiti.bean.TrafficStats;
import com.kaziland.tahiti.coreservice.bg.VpnService;
import com.mideza.home.HomeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** The VPN service's foreground notification and the resident one. */
@RunWith(RobolectricTestRunner.class)
public class VpnNotificationControllerTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private VpnService service;
    private VpnNotificationController controller;

    @Before
    public void startService() {
        // Clears the static singleton by reflection, so the manager used below does not carry
        // state or traffic values left by an earlier test.
        ReflectionHelpers.setStaticField(CoreServiceManager.class, "instance", null);
        service = Robolectric.buildService(VpnService.class).create().get();
        controller = new VpnNotificationController(service);
    }

    /** The foreground notification's line, after the given state. */
    private String line(String key, int state) {
        // A negative state skips the update and only reads the current notification. Of the three
        // CoreServiceState arguments, the 40 is the value the testing title shows as a percentage.
        if (state >= 0) CoreServiceManager.getInstance(app).getCoreServiceState().setValue(new CoreServiceState(state, 0, 40));
        // Every read also checks that the notification is still posted under foreground id 1, so a
        // state change that reposted under another id fails here.
        assertEquals(1, shadowOf(service).getLastForegroundNotificationId());
        CharSequence text = shadowOf(service).getLastForegroundNotification().extras.getCharSequence(key);
        return text == null ? null : text.toString();
    }

    @Test
    public void foregroundNotificationFollowsTheStatesAndTheTraffic() {
        assertEquals("vpn-core-service", shadowOf(service).getLastForegroundNotification().getChannelId());
        assertEquals("Testing servers 40%", line(Notification.EXTRA_TITLE, ServiceStates.TESTING));
        assertEquals("Connecting", line(Notification.EXTRA_TITLE, ServiceStates.CONNECTING));
        assertEquals("Connected", line(Notification.EXTRA_TITLE, ServiceStates.CONNECTED));
        TrafficStats stats = new TrafficStats();
        stats.setTxTotal(10_000_000);
        stats.setRxTotal(20_000_000);
        CoreServiceManager.getInstance(app).getTrafficStats().setValue(stats);
        // The expected strings show the rates still at 0 B/s after the totals change. The subtext
        // shows the totals divided by 1,000,000: 10,000,000 bytes reads as 10.00 MB.
        assertEquals("↑ 0 B/s ↓ 0 B/s", line(Notification.EXTRA_TEXT, -1));
        assertEquals("↑ 10.00 MB ↓ 20.00 MB", line(Notification.EXTRA_SUB_TEXT, -1));
        assertEquals("Disconnecting", line(Notification.EXTRA_TITLE, ServiceStates.DISCONNECTING));
        // Once disconnecting, the text line is gone entirely, so the extras hold no EXTRA_TEXT.
        assertNull(line(Notification.EXTRA_TEXT, -1));

        // The tap intent is read back from the PendingIntent through its shadow. The default 0
        // given to getIntExtra makes a missing key_extra_action fail the check for 4.
        Intent tap = shadowOf(shadowOf(service).getLastForegroundNotification().contentIntent).getSavedIntent();
        assertEquals(HomeActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals(4, tap.getIntExtra("key_extra_action", 0));
    }

    @Test
    public void destroyLeavesTheOngoingResidentNotificationWhichUpdateForegroundHides() {
        NotificationManager notifications = app.getSystemService(NotificationManager.class);
        // destroy removes foreground id 1 and posts resident id 1005 flagged ongoing, so the user
        // cannot swipe it away.
        controller.destroy();
        assertNull(shadowOf(notifications).getNotification(1));
        Notification resident = shadowOf(notifications).getNotification(1005);
        assertEquals("channel_resident", resident.getChannelId());
        assertEquals("Secure VPN is OFF", resident.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertTrue((resident.flags & Notification.FLAG_ONGOING_EVENT) != 0);

        // After updateForeground, id 1005 is cancelled again.
        controller.updateForeground();
        assertNull(shadowOf(notifications).getNotification(1005));
    }
}
