/*
 * Drives the heartbeat path. HeartbeatTask reads the VPN service's shared BaseService.Data; when
 * connected, it has RequestManager POST the user id and best server's node IP to /heartbeat/ on a
 * MockWebServer that LocalHttps wraps and that records the hosts asked for. The outcome arrives as
 * a ResultTask posted on the main looper. A RetryTask is posted when a host fails and the fallback
 * is tried. The tests find that ResultTask by stepping the looper, and also cover an empty host
 * and a beat while not connected, which cancels and clears the timer.
 */
package app.heartbeat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.ContextWrapper;
import android.os.Looper;
import android.util.Pair;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.kaziland.tahiti.UidUtils;
import com.kaziland.tahiti.coreservice.bg.BaseService;
import com.kaziland.tahiti.coreservice.bg.ServiceInterface;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import app.http.LocalHttps;
import app.request.HeartbeatListener;
import app.request.RequestManager;
import app.request.ResultTask;
import app.request.RetryTask;
import cloud.zentetro.common.core.bean.VPNServer;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class HeartbeatTaskTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final BaseService.Data data = new BaseService.Data();

    /** The VPN service: a Context that holds the data. */
    private class Service extends ContextWrapper implements ServiceInterface {
        Service() {
            super(context);
        }

        @Override
        public BaseService.Data getData() {
            return data;
        }
    }

    @Before
    public void freshRequestManager() {
        // RequestManager lives in a static field; clearing it keeps a manager from an earlier test
        // out of this one.
        RequestManager.instance = null;
    }

    /**
     * Every main-looper task met while waiting, in first-seen order, so a test can count the
     * RetryTasks that ran before the result.
     */
    private final List<Runnable> seen = new ArrayList<>();

    /** Runs the main looper's tasks one by one until the beat's ResultTask is posted; seen keeps the tasks met. */
    private ResultTask awaitResult() throws InterruptedException {
        // At most 500 rounds, each either running one posted task or sleeping 20 ms for the
        // background request, so sleeping alone tops out near 10 seconds before failing.
        for (int i = 0; i < 500; i++) {
            List<Runnable> tasks = LocalHttps.mainTasks();
            for (Runnable task : tasks) {
                if (!seen.contains(task)) seen.add(task);
                // Returned as posted, not run, so the test reads its success and errorCode
                // directly.
                if (task instanceof ResultTask) return (ResultTask) task;
            }
            // An empty queue means the background request has not posted anything yet.
            if (tasks.isEmpty()) Thread.sleep(20);
            else shadowOf(Looper.getMainLooper()).runOneTask();
        }
        throw new AssertionError("no result");
    }

    @Test
    public void connectedBeatPostsUserAndNodeToHeartbeatAndSucceeds() throws Exception {
        try (LocalHttps https = new LocalHttps(r -> new MockResponse().setBody("{\"code\":0}"))) {
            data.state = BaseService.State.Connected;
            data.serverTester = new ServerTester(null, null, 1, 1000, 1000);
            // bestServer's ip is what the request body must carry as node_ip.
            data.serverTester.bestServer = new Gson().fromJson("{\"ip\":\"192.0.2.7\"}", VPNServer.class);
            // run is called directly on the test thread, not through a timer.
            new HeartbeatTask(data, new Service()).run();

            ResultTask result = awaitResult();
            assertTrue(result.success);
            RecordedRequest request;
            // CONNECT requests are tunnel setups the mock server records ahead of the real
            // request, so they are skipped.
            do {
                request = https.server.takeRequest();
            } while ("CONNECT".equals(request.getMethod()));
            assertEquals("POST", request.getMethod());
            assertEquals("/heartbeat/", request.getPath());
            // Only the first host was asked for: it answered, so no fallback was used.
            assertEquals(Collections.singletonList("hb.server.example"), https.hosts);
            JsonObject body = JsonParser.parseString(request.getBody().readUtf8()).getAsJsonObject();
            // user_id must match what UidUtils gives for the same context.
            assertEquals(UidUtils.getUid(context), body.get("user_id").getAsString());
            assertEquals("192.0.2.7", body.get("node_ip").getAsString());
        }
    }

    @Test
    public void failingHostWalksTheFallbackListThenFailsWithTheLastCode() throws Exception {
        // Hosts starting with hb1 answer 503 and all others 502, so the final code shows which
        // host failed last.
        try (LocalHttps https = new LocalHttps(r -> new MockResponse().setResponseCode(
                r.getHeader("Host").startsWith("hb1") ? 503 : 502))) {
            RequestManager manager = new RequestManager(context);
            List<String> fallbacks = new ArrayList<>(Collections.singletonList("hb2.server.example"));
            manager.sendBeat(new Pair<>("hb1.server.example", 0), fallbacks, new HeartbeatListener(manager),
                    new HashMap<>());

            ResultTask result = awaitResult();
            assertFalse(result.success);
            // 502 came from the fallback, so the reported code is the last failure's, not the
            // first 503.
            assertEquals(502, result.errorCode);
            assertEquals(Arrays.asList("hb1.server.example", "hb2.server.example"), https.hosts);
            // One RetryTask for the single move from the first host to the fallback.
            assertEquals(1, seen.stream().filter(RetryTask.class::isInstance).count());
        }
    }

    @Test
    public void emptyHostFailsAtOnceWithMinusOne() throws Exception {
        RequestManager manager = new RequestManager(context);
        manager.sendBeat(new Pair<>("", 0), new ArrayList<>(Collections.singletonList("hb2.server.example")),
                new HeartbeatListener(manager), new HashMap<>());
        // another test's background thread may have left a task of its own on the main looper
        List<Runnable> tasks = LocalHttps.mainTasks();
        // Right after sendBeat returns there is exactly one task of either kind: an empty host
        // yields a ResultTask at once and no retry, even with a fallback given.
        assertEquals(1, tasks.stream().filter(t -> t instanceof ResultTask || t instanceof RetryTask).count());
        ResultTask result = (ResultTask) tasks.stream().filter(ResultTask.class::isInstance).findFirst().get();
        assertFalse(result.success);
        assertEquals(-1, result.errorCode);
    }

    @Test
    public void beatWhileNotConnectedCancelsTheTimer() {
        Timer timer = new Timer();
        // state is not set to Connected here, so the task stops the beat.
        data.heartbeatTimer = timer;
        new HeartbeatTask(data, new Service()).run();
        assertNull(data.heartbeatTimer);
        try {
            // Timer.schedule throws IllegalStateException once the timer is cancelled, which shows
            // cancel was called.
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                }
            }, 1000);
            fail("timer still running");
        } catch (IllegalStateException expected) {
        }
    }
}
