/*
 * Tests that ReportingSetup.enableReports switches on the Facebook SDK's instrumentation handlers
 * for enabled features. It seeds the SDK's cached gatekeepers so four features read as on without
 * any fetch. It initializes the SDK on the calling thread with auto-logging off and confirms the
 * crash and ANR handlers are still off. It then turns auto-logging on, calls enableReports and
 * checks each handler, reading its state from a private static enabled field by reflection.
 */
package app.reporting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.facebook.FacebookSdk;
import com.facebook.internal.FeatureManager.Feature;
import com.facebook.internal.instrument.anrreport.ANRHandler;
import com.facebook.internal.instrument.crashreport.CrashHandler;
import com.facebook.internal.instrument.crashshield.CrashShieldHandler;
import com.facebook.internal.instrument.threadcheck.ThreadCheckHandler;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.ServerSocket;
import java.net.SocketAddress;
import java.net.URI;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

@RunWith(RobolectricTestRunner.class)
public class ReportingSetupTest {

    /**
     * get(null) reads a static field; the field may be an AtomicBoolean or a Boolean, so both are
     * unwrapped.
     */
    private static boolean enabled(Class<?> handler) throws Exception {
        Field field = handler.getDeclaredField("enabled");
        field.setAccessible(true);
        Object value = field.get(null);
        return value instanceof AtomicBoolean ? ((AtomicBoolean) value).get() : (Boolean) value;
    }

    @Test
    public void enableReportsTurnsOnTheHandlersOfEnabledFeatures() throws Exception {
        // The SDK's own requests to its hosts go to a closed port on this machine and fail; this stays
        // set, so SDK tasks that run later in this JVM are refused too. Other hosts are unchanged.
        int closedPort;
        // Binding port 0 takes a free port; once the socket closes nothing listens there, so
        // connections to it are refused.
        try (ServerSocket closed = new ServerSocket(0)) {
            closedPort = closed.getLocalPort();
        }
        ProxySelector others = ProxySelector.getDefault();
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                // Only hosts ending in facebook.com go to the closed port; all others go to the
                // selector saved before.
                return uri.getHost().endsWith("facebook.com")
                        ? List.of(new Proxy(Proxy.Type.HTTP, new InetSocketAddress("localhost", closedPort)))
                        : others.select(uri);
            }

            @Override
            public void connectFailed(URI uri, SocketAddress address, IOException e) {
            }
        });

        Context context = RuntimeEnvironment.getApplication();
        // Each entry sets one feature's key to true; the cache holding them is stored under a key
        // ending in the app id, 1234, which setApplicationId sets below.
        JSONArray gateKeepers = new JSONArray();
        for (Feature feature : new Feature[] {Feature.Instrument, Feature.CrashReport, Feature.CrashShield,
                Feature.AnrReport}) {
            gateKeepers.put(new JSONObject().put("key", feature.toKey()).put("value", true));
        }
        JSONObject cached = new JSONObject().put("data",
                new JSONArray().put(new JSONObject().put("gatekeepers", gateKeepers)));
        context.getSharedPreferences("com.facebook.internal.preferences.APP_GATEKEEPERS", Context.MODE_PRIVATE).edit()
                .putString("com.facebook.internal.APP_GATEKEEPERS.1234", cached.toString()).commit();
        // SDK background work then runs on the calling thread and is done before the next line.
        FacebookSdk.setExecutor(Runnable::run);
        FacebookSdk.setApplicationId("1234");
        FacebookSdk.setClientToken("token");
        FacebookSdk.setAutoLogAppEventsEnabled(false);
        FacebookSdk.sdkInitialize(context);
        // Runs whatever the SDK posted to the main looper before the checks.
        ShadowLooper.idleMainLooper();
        assertFalse(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler);
        assertFalse(enabled(ANRHandler.class));
        // Auto-logging goes on only after the checks that initialization left the handlers off.
        FacebookSdk.setAutoLogAppEventsEnabled(true);

        ReportingSetup.enableReports();
        ShadowLooper.idleMainLooper();

        assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler);
        assertTrue(enabled(CrashShieldHandler.class));
        assertTrue(enabled(ANRHandler.class));
        // ThreadCheck has no seeded gatekeeper, and its handler stays off.
        assertEquals(false, enabled(ThreadCheckHandler.class));
    }
}
