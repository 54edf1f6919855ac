/*
 * Runs ServerConfigManager.refreshServers against a LocalHttps proxy whose handler scripts every
 * reply, then checks three records: FetchCallback calls kept as strings in outcomes, ConfigUpdated
 * events counted through the default EventBus, and the hosts the proxy saw. Callbacks are
 * delivered on the main looper, so the waits idle it while they poll.
 */
package server.manager;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.util.Base64;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Collectors;

import app.crypto2.AesCipher;
import app.event.ServerEvents;
import app.http.LocalHttps;
import app.storage.KvStore;
import app.token.TokenGenerator;
import cloud.zentetro.common.server.ApiClient;
import cloud.zentetro.common.server.FetchCallback;
import okhttp3.mockwebserver.MockResponse;
import settings.PrefStore;
import settings.RemoteConfig;

@RunWith(RobolectricTestRunner.class)
public class ServerConfigManagerTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final List<String> outcomes = new ArrayList<>();
    private int updates;
    /**
     * Each call appends one string, so a test compares the whole sequence, such as retry, retry,
     * failure 503.
     */
    private final FetchCallback callback = new FetchCallback() {
        public void onSuccess() { outcomes.add("success"); }
        public void onRetry() { outcomes.add("retry"); }
        public void onFailure(int code) { outcomes.add("failure " + code); }
        public void onUnavailable() { outcomes.add("unavailable"); }
    };

    @Subscribe
    public void onConfigUpdated(ServerEvents.ConfigUpdated event) {
        updates++;
    }

    @Before
    public void newProcess() {
        // Nulling each static instance field makes the next getInstance build a fresh object, as
        // in a new process.
        for (Class<?> c : new Class<?>[] {ServerConfigManager.class, PrefStore.class, KvStore.class, ApiClient.class}) {
            ReflectionHelpers.setStaticField(c, "instance", null);
        }
    }

    /** What the config API sends: the config encoded with the app's key and a fresh IV. */
    private MockResponse reply(String json) {
        String iv = TokenGenerator.generate();
        // NO_WRAP keeps line breaks out of the Base64 text placed inside the JSON string; the IV
        // is sent beside it under vi.
        String data = Base64.encodeToString(AesCipher.getInstance(context).encryptString(json, iv), Base64.NO_WRAP);
        return new MockResponse().setBody("{\"data\":\"" + data + "\",\"vi\":\"" + iv + "\"}");
    }

    /** The config API's requests; other parts of the app may send theirs through the same proxy. */
    private static List<String> apiHosts(LocalHttps https) {
        // Proxy threads add hosts while the test reads them, so the copy is made under the list's
        // lock.
        synchronized (https.hosts) {
            return https.hosts.stream().filter(h -> h.startsWith("api")).collect(Collectors.toList());
        }
    }

    private void awaitOutcome(String prefix) throws InterruptedException {
        // Polls at most 500 × 20 ms, idling the main looper each round so posted callbacks run; on
        // timeout it just returns and the next assertion fails.
        for (int i = 0; i < 500 && (outcomes.isEmpty() || !outcomes.get(outcomes.size() - 1).startsWith(prefix)); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void fetchCachesThePairPostsUpdateAppliesTimingsAndThrottlesForTwentySeconds() throws Exception {
        assertEquals(new HashSet<>(Arrays.asList("api1.server.example", "api2.server.example")),
                new HashSet<>(ServerConfigManager.getServerList(context)));
        String json = "{\"code\":0,\"ss\":[{\"cc\":\"US\",\"ugid\":\"g1\",\"hosts\":[]}],\"cfg\":{\"servs\":"
                + "[\"s1.server.example:8443\"],\"rank_delay\":700,\"test_conn_timeout\":3000,\"test_read_timeout\":4000}}";
        EventBus.getDefault().register(this);
        try (LocalHttps https = new LocalHttps(r -> reply(json))) {
            ServerConfigManager.getInstance(context).refreshServers(callback);
            awaitOutcome("success");
            assertEquals(Collections.singletonList("success"), outcomes);
            assertEquals(Collections.singletonList("api.server.example"), apiHosts(https));
            assertEquals(1, updates);
            // The timings may be applied after the success callback, so this waits up to 100 × 20
            // ms for the read timeout, the value checked last.
            for (int i = 0; i < 100 && RemoteConfig.getInstance().getTestReadTimeout() != 4000; i++) Thread.sleep(20);
            assertEquals(700, RemoteConfig.getInstance().getRankDelay());
            assertEquals(3000, RemoteConfig.getInstance().getTestConnTimeout());
            assertEquals(4000, RemoteConfig.getInstance().getTestReadTimeout());

            ServerConfigManager.getInstance(context).refreshServers(callback);
            // A refresh right after a success reports success without a request: one looper idle
            // delivers it, and the proxy still holds one API request.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(Arrays.asList("success", "success"), outcomes);
            assertEquals(1, apiHosts(https).size());

            // With only the manager dropped, the list now comes from the fetched cfg.servs, so it
            // is kept outside the manager instance.
            ReflectionHelpers.setStaticField(ServerConfigManager.class, "instance", null);
            assertEquals(Collections.singletonList("s1.server.example:8443"), ServerConfigManager.getServerList(context));
        } finally {
            EventBus.getDefault().unregister(this);
        }
    }

    @Test
    public void failingDefaultServerTriesEachListedServerOnceThenFailsWithTheLastCodeUnthrottled() throws Exception {
        AtomicInteger requests = new AtomicInteger();
        // API requests get 500 plus their running count, 501, 502, 503, so the failure code names
        // the last request; other hosts get 500.
        try (LocalHttps https = new LocalHttps(r -> new MockResponse().setResponseCode(
                500 + (r.getHeader("Host").startsWith("api") ? requests.incrementAndGet() : 0)))) {
            ServerConfigManager.getInstance(context).refreshServers(callback);
            awaitOutcome("failure");
            // Every server that fails before the last reports retry; the last reports failure with
            // its own code, 503.
            assertEquals(Arrays.asList("retry", "retry", "failure 503"), outcomes);
            // The default host comes first, then the two listed servers, each once and in either
            // order.
            assertEquals("api.server.example", apiHosts(https).get(0));
            assertEquals(new HashSet<>(Arrays.asList("api1.server.example", "api2.server.example")),
                    new HashSet<>(apiHosts(https).subList(1, 3)));

            // A failed fetch is not throttled: a refresh right after it requests again.
            outcomes.clear();
            ServerConfigManager.getInstance(context).refreshServers(callback);
            awaitOutcome("failure");
            // The counter keeps running, so this round's codes are 504 to 506 and only the two
            // retries are compared.
            assertEquals(Arrays.asList("retry", "retry"), outcomes.subList(0, 2));
            assertEquals(2, Collections.frequency(apiHosts(https), "api.server.example"));
        }
    }
}
