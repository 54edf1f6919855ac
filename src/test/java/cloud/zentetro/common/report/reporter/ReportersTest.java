/*
 * Checks the event names and properties that each reporter writes by reading them back from the
 * SDK's event database, not from a network request. The @Before step rebuilds the core and clears
 * the stored region, and the @After step returns RemoteConfig to its first variant. stored polls
 * the database until enough events have arrived. storedEvents reduces each event to its name and
 * sorted properties for comparison.
 */
package cloud.zentetro.common.report.reporter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import app.storage.KvStore;
import cloud.zentetro.common.core.RegionHelper;
import core.Core;
import events.EventLogger;
import kotlin.Pair;
import settings.RemoteConfig;
import tracking.EventTracker;

@RunWith(RobolectricTestRunner.class)
public class ReportersTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Writes the private secondVariant field of the RemoteConfig singleton by reflection; with it
     * on, the connect start event ends in _2.
     */
    private static void setSecondVariant(boolean on) throws Exception {
        Field flag = RemoteConfig.class.getDeclaredField("secondVariant");
        flag.setAccessible(true);
        flag.set(RemoteConfig.getInstance(), on);
    }

    @Before
    public void newStore() throws Exception {
        // The SDK is one per process, and another class may have started it towards its collector:
        // the core is made again for this app towards a closed port, so the events stay in its store.
        int closedPort;
        // Binding port 0 takes a free port from the system, and closing the socket at once leaves
        // nothing listening there.
        try (ServerSocket closed = new ServerSocket(0)) {
            closedPort = closed.getLocalPort();
        }
        Core.Companion.init(app, "http://localhost:" + closedPort + "/events");
        // With no stored region, the reporters that read it write an empty region uuid.
        KvStore.getInstance(app).remove(true, RegionHelper.KEY_REGION_UUID);
    }

    @After
    public void firstVariant() throws Exception {
        // RemoteConfig is a singleton, so a flag set by one test would otherwise carry into the
        // next.
        setSecondVariant(false);
    }

    private List<JSONObject> stored(int count) throws Exception {
        // Polls up to 500 times with 10 ms pauses, about five seconds, reading at most 100 rows
        // each time, and returns as soon as at least count rows are there.
        for (int i = 0; i < 500; i++) {
            List<Pair<Long, String>> rows = Core.Companion.getInstance().getDbHelper().getDatabase().queryEvents(100);
            if (rows.size() >= count) {
                List<JSONObject> bodies = new ArrayList<>();
                for (Pair<Long, String> row : rows) {
                    // Each row's second value is the stored JSON, whose body holds the event name,
                    // the type and the properties.
                    bodies.add(new JSONObject(row.getSecond()).getJSONObject("body"));
                }
                return bodies;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("timed out");
    }

    /** Each stored event as its name and its own properties (the SDK's # properties left out). */
    private List<String> storedEvents(int count) throws Exception {
        List<String> events = new ArrayList<>();
        for (JSONObject body : stored(count)) {
            JSONObject properties = body.getJSONObject("properties");
            // A TreeMap sorts the keys, so the expected strings list properties alphabetically,
            // such as c_p_from before c_p_region_uuid.
            Map<String, Object> own = new TreeMap<>();
            for (Iterator<String> keys = properties.keys(); keys.hasNext(); ) {
                String key = keys.next();
                if (!key.startsWith("#")) own.put(key, properties.get(key));
            }
            events.add(body.getString("#event_name") + " " + own);
        }
        return events;
    }

    @Test
    public void connectStartReachesTheSdkStore() throws Exception {
        // The region is read from the store here, so c_p_region_uuid reads g-uk.
        KvStore.getInstance(app).putString(true, RegionHelper.KEY_REGION_UUID, "g-uk");
        setSecondVariant(true);
        // An activity that is built but not started is enough for the region lookup, unlike the
        // null activity in the next test.
        Activity activity = Robolectric.buildActivity(Activity.class).get();

        ConnectReporter.reportConnectStartByActivity(activity, "home");

        JSONObject body = stored(1).get(0);
        assertEquals("c_e_connect_start_2", body.getString("#event_name"));
        assertEquals("track", body.getString("#event_type"));
        assertEquals("g-uk", body.getJSONObject("properties").getString("c_p_region_uuid"));
        assertEquals("home", body.getJSONObject("properties").getString("c_p_from"));
    }

    @Test
    public void eachReporterLogsItsNamesAndKeys() throws Exception {
        // 35 calls yield 33 events in call order: the start report with a null activity and the
        // logEvent with two nulls store nothing.
        ApiErrorReporter.reportApiError("reload", 404);
        BugReporter.reportInstallApiError(BugReporter.CODE_2);
        BugReporter.reportReferrerError("no referrer");
        BugReporter.reportBug(BugReporter.CODE_1001);
        ConnTestReporter.reportConnTest(false);
        ConnectReporter.reportVadShow();
        ConnectReporter.reportConnectedToList();
        ConnectReporter.reportConnectStart("g-us", "list");
        // The region was removed in newStore, so the fail and success events carry an empty
        // c_p_region_uuid, and the null server ip is written as null.
        ConnectReporter.reportConnectFail(app, 7);
        ConnectReporter.reportConnectSuccessByActivity(Robolectric.buildActivity(Activity.class).get(), null);
        ConnectReporter.reportConnectStartByActivity(null, "home");
        GetTimeReporter.reportGetTimePageShowRi();
        GetTimeReporter.reportGetTimePageShow();
        GetTimeReporter.reportGetTimeClickWatch();
        GetTimeReporter.reportGetTimeWatch();
        GetTimeReporter.reportGetTimeReward();
        LinkStatReporter.reportLinkStat(2, 5);
        // Each MoreTimeReporter call writes its action as the only property: the first five go to
        // c_e_get_more_time, the last three to c_e_stop.
        MoreTimeReporter.reportOkButton();
        MoreTimeReporter.reportReward();
        MoreTimeReporter.reportHrs1();
        MoreTimeReporter.reportHrs2();
        MoreTimeReporter.reportHours();
        MoreTimeReporter.reportLater();
        MoreTimeReporter.reportDisconnect();
        MoreTimeReporter.reportReconnect();
        NotifyReporter.onDialogClick();
        NotifyReporter.onNotifyShow();
        // The duration picks the event name: 5000 gives c_e_va_show_ll and 20001 gives
        // c_e_va_show_el, and the duration itself is not written as a property.
        VaReporter.reportVaShowLoad(3, 5000, "c1");
        VaReporter.reportVaShowLoad(3, 20001, "c2");
        VaReporter.reportVaShowDetail(12000, "d");
        WatchUnlockReporter.onPageShow();
        WatchUnlockReporter.onWatchClick();
        WatchUnlockReporter.onUnlock();
        EventLogger.log("vip_state", Map.of("active", true));
        EventTracker.getInstance().logEvent(null, null);

        // The variant flag is off here, so the connect events end in _1.
        assertEquals(List.of(
                "c_e_api {c_p_api=reload, c_p_err_code=404}",
                "c_e_bug_api_install {c_p_code=2}",
                "c_e_bug_referrer {c_p_e_info=no referrer}",
                "c_e_bug {c_p_info=1001}",
                "c_e_conn_test {c_p_success=false}",
                "c_e_vad_show_i_1 {}",
                "c_e_connected_to_list_1 {}",
                "c_e_connect_start_1 {c_p_from=list, c_p_region_uuid=g-us}",
                "c_e_connect_fail_1 {c_p_err_code=7, c_p_region_uuid=}",
                "c_e_connect_success_1 {c_p_region_uuid=, c_p_server_ip=null}",
                "c_e_get_time_page_show_r_i {}",
                "c_e_get_time_page_show {}",
                "c_e_get_time_click_watch {}",
                "c_e_get_time_watch {}",
                "c_e_get_time_reward {}",
                "c_e_link_stat {c_p_err_code=5, c_p_state=2}",
                "c_e_get_more_time {c_p_action=c_p_ok_btn}",
                "c_e_get_more_time {c_p_action=c_p_reward}",
                "c_e_get_more_time {c_p_action=c_p_hrs_1}",
                "c_e_get_more_time {c_p_action=c_p_hrs_2}",
                "c_e_get_more_time {c_p_action=c_p_hours}",
                "c_e_stop {c_p_action=c_p_later}",
                "c_e_stop {c_p_action=c_p_disconnect}",
                "c_e_stop {c_p_action=c_p_reconnect}",
                "c_e_notify_b_s_click {c_p_type=dialog}",
                "c_e_notify_b_s_show {c_p_type=notify}",
                "c_e_va_show_ll {c_p_code_s=c1, c_p_type_s=3}",
                "c_e_va_show_el {c_p_code_s=c2, c_p_type_s=3}",
                "c_e_va_show_d_yl {c_p_detail_s=d}",
                "c_e_f_s_page_show {}",
                "c_e_f_s_click_watch {}",
                "c_e_f_s_unlock {}",
                "vip_state {active=true}"), storedEvents(33));
        // The failing region lookup (no activity) was logged, and nothing was sent for it.
        assertTrue(ShadowLog.getLogsForTag("AppLogger").stream()
                .anyMatch(log -> log.msg.equals("error") && log.throwable instanceof NullPointerException));
    }
}
