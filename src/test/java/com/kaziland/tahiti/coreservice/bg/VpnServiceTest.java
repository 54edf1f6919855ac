/*
 * Runs the VPN service under Robolectric against local HTTPS and node servers and checks the
 * sequence of states it publishes. Each test resets the singletons and records every state change
 * from CoreServiceManager's LiveData as a name, with the progress while testing. start() then
 * serves an encrypted server list and builds the service. The tests poll with await(), which
 * sleeps and drains the main looper until a condition holds. Most end by sending the stop action
 * and checking the tail of the recorded states, the heartbeat timer, self-stop and the
 * notification.
 */
package com.kaziland.tahiti.coreservice.bg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.net.LocalSocket;
import android.net.LocalSocketAddress;
import android.os.Looper;
import android.util.Base64;

import com.kaziland.tahiti.CoreServiceManager;
import com.kaziland.tahiti.ServiceStates;
import com.mideza.home.StartHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.crypto2.AesCipher;
import app.heartbeat.UnixLocalSockets;
import app.http.LocalHttps;
import app.request.RequestManager;
import app.storage.KvStore;
import app.token.TokenGenerator;
import cloud.zentetro.common.server.ApiClient;
import okhttp3.mockwebserver.MockResponse;
import server.manager.ServerConfigManager;
import servers.VpnNodeServer;
import settings.PrefStore;

/** The VPN service's run against local servers: server test, connection, heartbeat, stop. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowVpnBuilder.class)
public class VpnServiceTest {
    /**
     * Indexed by the state number, so the order must follow the values in ServiceStates: 0 is
     * DISCONNECTED and 4 is DISCONNECTING.
     */
    private static final String[] NAMES = {"DISCONNECTED", "TESTING", "CONNECTING", "CONNECTED", "DISCONNECTING"};
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<String> states = new ArrayList<>();
    private VpnService service;

    @Before
    public void newProcess() {
        // Clearing each singleton's static instance makes the next getInstance build a fresh one,
        // so no state, settings or fetched config carries over from an earlier test.
        for (Class<?> c : new Class<?>[] {CoreServiceManager.class, ServerConfigManager.class, PrefStore.class,
                KvStore.class, ApiClient.class, RequestManager.class}) {
            ReflectionHelpers.setStaticField(c, "instance", null);
        }
        // Registered after the reset, so it watches the new manager. A TESTING state is recorded
        // with its progress, e.g. "TESTING 50"; every other state is recorded by name alone.
        CoreServiceManager.getInstance(app).getCoreServiceState().observeForever(s -> states.add(
                NAMES[s.getState()] + (s.getState() == ServiceStates.TESTING ? " " + s.getProgress() : "")));
    }

    /**
     * One host entry in the form the config API lists it; the hex field carries the same string
     * that the tests hand to VpnNodeServer.
     */
    private static String host(String id, int port) {
        return "{\"addr\":\"localhost\",\"port\":" + port + ",\"hex\":\"a1b2c3d4\",\"id\":\"" + id + "\"}";
    }

    /** Starts the service with a config API serving these server groups; the heartbeat answers. */
    private LocalHttps start(String groups) throws Exception {
        // A code-0 reply holding the given groups and an empty settings server list.
        String json = "{\"code\":0,\"ss\":[" + groups + "],\"cfg\":{\"servs\":[]}}";
        // Heartbeat requests get a plain code-0 body. Every other path gets the JSON above,
        // encrypted with the app's AesCipher under a fresh iv from TokenGenerator, Base64 without
        // line breaks, and returned with that iv in the vi field.
        LocalHttps https = new LocalHttps(request -> {
            if (request.getPath().startsWith("/heartbeat/")) return new MockResponse().setBody("{\"code\":0}");
            String iv = TokenGenerator.generate();
            String data = Base64.encodeToString(AesCipher.getInstance(app).encryptString(json, iv), Base64.NO_WRAP);
            return new MockResponse().setBody("{\"data\":\"" + data + "\",\"vi\":\"" + iv + "\"}");
        });
        // Built only after the server exists, so the service's first config fetch reaches it.
        service = Robolectric.buildService(VpnService.class).create().startCommand(0, 1).get();
        return https;
    }

    /**
     * Polls up to 500 times, 20 ms apart, which is about 10 s. It idles the main looper each round
     * so posted LiveData updates run, and the final assert fails the test on a timeout.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void testsTheFreeServersConnectsToTheOneThatAnswersBeatsAndStops() throws Exception {
        // n1 answers on this port. n2 gets another free port on which nothing listens, so its test
        // fails.
        int port = StartHost.freePort();
        new VpnNodeServer(port, "a1b2c3d4").start();
        String free = "{\"vip\":0,\"hosts\":[" + host("n1", port) + "," + host("n2", StartHost.freePort()) + "]}";
        // The vip 1 group is not tested. With two free hosts the progress steps 0, 50, 100, one
        // step of 50 per host.
        try (LocalHttps https = start(free + ",{\"vip\":1,\"hosts\":[" + host("v1", port) + "]}")) {
            await(() -> states.contains("CONNECTED"));
            assertEquals(Arrays.asList("DISCONNECTED", "TESTING 0", "TESTING 50", "TESTING 100", "CONNECTING", "CONNECTED"), states);
            assertEquals("n1", CoreServiceManager.getInstance(app).getCurrentServer().getValue().getId());
            // The heartbeat host name reaching the HTTPS server shows that the heartbeat started
            // after connecting.
            await(() -> https.hosts.contains("hb.server.example"));

            service.onStartCommand(new Intent(app, VpnService.class).setAction(VpnService.ACTION_STOP), 0, 2);
            // Indexes 6 and 7 follow the six states asserted above.
            assertEquals(Arrays.asList("DISCONNECTING", "DISCONNECTED"), states.subList(6, 8));
            assertNull(service.getData().heartbeatTimer);
            assertTrue(shadowOf(service).isStoppedBySelf());
            // The notification with id 1005 is still posted after the service stops itself.
            assertNotNull(shadowOf(app.getSystemService(NotificationManager.class)).getNotification(1005));
        }
    }

    @Test
    public void stopsWithoutConnectingWhenNoServerAnswers() throws Exception {
        // The only host's port has no listener, so testing goes from 0 to 100 in one step and the
        // service stops without ever reaching CONNECTING.
        try (LocalHttps https = start("{\"vip\":0,\"hosts\":[" + host("n1", StartHost.freePort()) + "]}")) {
            await(() -> states.size() == 5);
            assertEquals(Arrays.asList("DISCONNECTED", "TESTING 0", "TESTING 100", "DISCONNECTING", "DISCONNECTED"), states);
            assertTrue(shadowOf(service).isStoppedBySelf());
        }
    }

    @Test
    public void aNullHostEntryLeavesTheWorkingNodeToConnect() throws Exception {
        int port = StartHost.freePort();
        new VpnNodeServer(port, "a1b2c3d4").start();
        // The null first entry does not break the list, and n1 is still chosen.
        try (LocalHttps https = start("{\"vip\":0,\"hosts\":[null," + host("n1", port) + "]}")) {
            await(() -> states.contains("CONNECTED"));
            assertEquals("n1", CoreServiceManager.getInstance(app).getCurrentServer().getValue().getId());
            service.onStartCommand(new Intent(app, VpnService.class).setAction(VpnService.ACTION_STOP), 0, 2);
        }
    }

    @Test
    @Config(shadows = {UnixLocalSockets.ShadowLocalSocket.class, UnixLocalSockets.ShadowLocalServerSocket.class})
    // Disconnect ends the traffic listener; a reconnect counts traffic again. The name is short: it is
    // in the data dir's path, and the stats socket's path must stay within the Unix limit.
    public void redial() throws Exception {
        int port = StartHost.freePort();
        new VpnNodeServer(port, "a1b2c3d4").start();
        try (LocalHttps https = start("{\"vip\":0,\"hosts\":[" + host("n1", port) + "]}")) {
            await(() -> states.contains("CONNECTED"));
            service.onStartCommand(new Intent(app, VpnService.class).setAction(VpnService.ACTION_STOP), 0, 2);
            // Waiting for the TrafficMonitor thread to end shows that the first session's listener
            // closed before a second service is built.
            await(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t.getName().equals("TrafficMonitor-stat_path")));
            states.clear();
            // A new service in the same process; clearing the states first leaves only the second
            // run's sequence.
            service = Robolectric.buildService(VpnService.class).create().startCommand(0, 1).get();
            await(() -> states.contains("CONNECTED"));
            try (LocalSocket stats = new LocalSocket()) {
                // The stats socket is a filesystem socket named stat_path in the no-backup
                // directory, opened by the reconnected session.
                stats.connect(new LocalSocketAddress(new File(app.getNoBackupFilesDir(), "stat_path").getPath(), LocalSocketAddress.Namespace.FILESYSTEM));
                // 16 bytes: two little-endian longs, 1,200,000 then 3,400,000. The second is
                // expected in the notification subtext as 3.40 MB.
                stats.getOutputStream().write(ByteBuffer.allocate(16).order(ByteOrder.LITTLE_ENDIAN).putLong(1_200_000).putLong(3_400_000).array());
            }
            await(() -> shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications().stream()
                    .anyMatch(n -> String.valueOf(n.extras.get(Notification.EXTRA_SUB_TEXT)).contains("3.40 MB")));
            service.onStartCommand(new Intent(app, VpnService.class).setAction(VpnService.ACTION_STOP), 0, 2);
        }
    }

    @Test
    public void aFailedConfigFetchOnAFreshInstallTestsTheBundledNode() throws Exception {
        // Every request fails with 500, so no server list arrives.
        try (LocalHttps https = new LocalHttps(request -> new MockResponse().setResponseCode(500))) {
            service = Robolectric.buildService(VpnService.class).create().startCommand(0, 1).get();
            await(() -> states.size() == 5);
            assertEquals(Arrays.asList("DISCONNECTED", "TESTING 0", "TESTING 100", "DISCONNECTING", "DISCONNECTED"), states);
            // The tester falls back to the bundled list, whose first server is node1. Nothing
            // listens for it, so the run ends disconnected.
            assertEquals("node1", service.getData().serverTester.servers.get(0).getId());
        }
    }
}
