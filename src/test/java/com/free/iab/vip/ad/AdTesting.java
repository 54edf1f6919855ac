package com.free.iab.vip.ad;

import android.app.Application;

import org.json.JSONObject;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import app.ads.AdConfig;
import app.queue.DbQueue;
import app.storage.KvStore;
import core.Core;
import kotlin.Pair;
import kotlin.Unit;
import vadconfig.VadConfigProvider;

/** The ad tests' setting: the cached ad config, and the analytics events read back from the SDK's store. */
public class AdTesting {
    /** One placement: primary unit p, proxy unit x (needs the proxy), default unit d. */
    public static String placement(String name, int type, String primary, boolean primaryOn, String proxy, String fallback) {
        return "{'name':'" + name + "','type':" + type
                + ",'primary':{'adUnits':[{'unitId':'" + primary + "','enable':" + primaryOn + ",'weight':10}]}"
                + ",'proxy':{'adUnits':[{'unitId':'" + proxy + "','enable':true,'weight':1,'needProxy':true}]}"
                + ",'default':{'adUnits':[{'unitId':'" + fallback + "','enable':true,'weight':11}]}}";
    }

    /** Caches an ad config whose placements use the AdMob test units, as VadConfigProvider reads it. */
    public static void storeTestConfig(Application app) {
        String[][] placements = {{"connected", "1", AdConfig.TEST_INTERSTITIAL_UNIT_ID}, {"inter_splash", "1", AdConfig.TEST_INTERSTITIAL_UNIT_ID},
                {"app_open", "4", AdConfig.TEST_APP_OPEN_UNIT_ID}, {"unblock_server", "3", AdConfig.TEST_REWARDED_UNIT_ID},
                {"rewarded_i", "5", AdConfig.TEST_REWARDED_INTERSTITIAL_UNIT_ID}, {"common_native", "2", AdConfig.TEST_NATIVE_UNIT_ID}};
        StringBuilder json = new StringBuilder("{");
        for (String[] p : placements) {
            json.append(json.length() > 1 ? "," : "").append("'").append(p[0]).append("':")
                    .append(placement(p[0], Integer.parseInt(p[1]), p[2], true, "x", "d"));
        }
        KvStore.getInstance(app).putString(true, VadConfigProvider.KEY_VAD_CONFIG, json.append("}").toString());
    }

    public static void clearConfig(Application app) {
        KvStore.getInstance(app).remove(true, VadConfigProvider.KEY_VAD_CONFIG);
    }

    /** Starts the analytics SDK towards a closed port, so its events stay in its store. */
    public static void startEvents(Application app) throws Exception {
        int closedPort;
        try (ServerSocket closed = new ServerSocket(0)) {
            closedPort = closed.getLocalPort();
        }
        Core.Companion.init(app, "http://localhost:" + closedPort + "/events");
    }

    /** "name code" of each event stored so far (the store's queue is drained first). */
    public static List<String> storedEvents() throws Exception {
        CountDownLatch drained = new CountDownLatch(1);
        DbQueue.getInstance().post(() -> {
            drained.countDown();
            return Unit.INSTANCE;
        });
        drained.await(10, TimeUnit.SECONDS);
        List<String> events = new ArrayList<>();
        for (Pair<Long, String> row : Core.Companion.getInstance().getDbHelper().getDatabase().queryEvents(1000)) {
            JSONObject body = new JSONObject(row.getSecond()).getJSONObject("body");
            events.add(body.getString("#event_name") + " " + body.getJSONObject("properties").optString(AdReporter.KEY_CODE));
        }
        return events;
    }
}
