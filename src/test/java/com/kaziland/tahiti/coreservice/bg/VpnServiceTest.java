package com.kaziland.tahiti.coreservice.bg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;
import android.util.Base64;

import com.kaziland.tahiti.CoreServiceManager;
import com.mideza.home.StartHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.crypto2.AesCipher;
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
    private static final String[] NAMES = {"DISCONNECTED", "TESTING", "CONNECTING", "CONNECTED", "DISCONNECTING"};
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<String> states = new ArrayList<>();
    private VpnService service;

    @Before
    public void newProcess() {
        for (Class<?> c : new Class<?>[] {CoreServiceManager.class, ServerConfigManager.class, PrefStore.class,
                KvStore.class, ApiClient.class, RequestManager.class}) {
            ReflectionHelpers.setStaticField(c, "instance", null);
        }
        CoreServiceManager.getInstance(app).getCoreServiceState().observeForever(s -> states.add(
                NAMES[s.getState()] + (s.getState() == 1 ? " " + s.getProgress() : "")));
    }

    private static String host(String id, int port) {
        return "{\"addr\":\"localhost\",\"port\":" + port + ",\"hex\":\"a1b2c3d4\",\"id\":\"" + id + "\"}";
    }

    /** Starts the service with a config API serving these server groups; the heartbeat answers. */
    private LocalHttps start(String groups) throws Exception {
        String json = "{\"code\":0,\"ss\":[" + groups + "],\"cfg\":{\"servs\":[]}}";
        LocalHttps https = new LocalHttps(request -> {
            if (request.getPath().startsWith("/heartbeat/")) return new MockResponse().setBody("{\"code\":0}");
            String iv = TokenGenerator.generate();
            String data = Base64.encodeToString(AesCipher.getInstance(app).encryptString(json, iv), Base64.NO_WRAP);
            return new MockResponse().setBody("{\"data\":\"" + data + "\",\"vi\":\"" + iv + "\"}");
        });
        service = Robolectric.buildService(VpnService.class).create().startCommand(0, 1).get();
        return https;
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void testsTheFreeServersConnectsToTheOneThatAnswersBeatsAndStops() throws Exception {
        int port = StartHost.freePort();
        new VpnNodeServer(port, "a1b2c3d4").start();
        String free = "{\"vip\":0,\"hosts\":[" + host("n1", port) + "," + host("n2", StartHost.freePort()) + "]}";
        try (LocalHttps https = start(free + ",{\"vip\":1,\"hosts\":[" + host("v1", port) + "]}")) {
            await(() -> states.contains("CONNECTED"));
            assertEquals(Arrays.asList("DISCONNECTED", "TESTING 0", "TESTING 50", "TESTING 100", "CONNECTING", "CONNECTED"), states);
            assertEquals("n1", CoreServiceManager.getInstance(app).getCurrentServer().getValue().getId());
            await(() -> https.hosts.contains("hb.server.example"));

            service.onStartCommand(new Intent(app, VpnService.class).setAction(VpnService.ACTION_STOP), 0, 2);
            assertEquals(Arrays.asList("DISCONNECTING", "DISCONNECTED"), states.subList(6, 8));
            assertNull(service.getData().heartbeatTimer);
            assertTrue(shadowOf(service).isStoppedBySelf());
            assertNotNull(shadowOf(app.getSystemService(NotificationManager.class)).getNotification(1005));
        }
    }

    @Test
    public void stopsWithoutConnectingWhenNoServerAnswers() throws Exception {
        try (LocalHttps https = start("{\"vip\":0,\"hosts\":[" + host("n1", StartHost.freePort()) + "]}")) {
            await(() -> states.size() == 5);
            assertEquals(Arrays.asList("DISCONNECTED", "TESTING 0", "TESTING 100", "DISCONNECTING", "DISCONNECTED"), states);
            assertTrue(shadowOf(service).isStoppedBySelf());
        }
    }
}
