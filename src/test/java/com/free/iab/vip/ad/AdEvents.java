package com.free.iab.vip.ad;

import android.app.Application;

import org.json.JSONObject;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

import core.Core;
import kotlin.Pair;

/** The analytics events the ad code wrote, read back from the SDK's store (uploads go to a closed port). */
public class AdEvents {
    public static void start(Application app) throws Exception {
        int closedPort;
        try (ServerSocket closed = new ServerSocket(0)) {
            closedPort = closed.getLocalPort();
        }
        Core.Companion.init(app, "http://localhost:" + closedPort + "/events");
    }

    /** "name code" of each stored event, once at least count are stored. */
    public static List<String> stored(int count) throws Exception {
        for (int i = 0; i < 500; i++) {
            List<Pair<Long, String>> rows = Core.Companion.getInstance().getDbHelper().getDatabase().queryEvents(1000);
            if (rows.size() >= count) {
                List<String> events = new ArrayList<>();
                for (Pair<Long, String> row : rows) {
                    JSONObject body = new JSONObject(row.getSecond()).getJSONObject("body");
                    events.add(body.getString("#event_name") + " " + body.getJSONObject("properties").optString(AdReporter.KEY_CODE));
                }
                return events;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("timed out");
    }
}
