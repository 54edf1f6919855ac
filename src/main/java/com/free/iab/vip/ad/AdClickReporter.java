package com.free.iab.vip.ad;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import app.analytics.EventNames;
import app.storage.KvStore;
import cloud.zentetro.common.app.CommonApplication;

/**
 * Counts each unit's clicks of the current calendar day in KvStore (the count a unit's click limit
 * is held against) and reports the click.
 */
public class AdClickReporter {
    private static final String KEY_PREFIX = "ad_clicks_";

    public static void reportClick(String unitId) {
        int clicks = getTodayClicks(unitId) + 1;
        KvStore.getInstance(CommonApplication.getInstance()).putString(true, KEY_PREFIX + unitId, today() + clicks);
        AdReporter.send(EventNames.VAD_CLICK_ID, AdReporter.params(unitId, null, String.valueOf(clicks)));
    }

    public static int getTodayClicks(String unitId) {
        String stored = KvStore.getInstance(CommonApplication.getInstance()).getString(true, KEY_PREFIX + unitId, "");
        String today = today();
        return stored.startsWith(today) ? Integer.parseInt(stored.substring(today.length())) : 0;
    }

    private static String today() {
        return new SimpleDateFormat("yyyyMMdd:", Locale.US).format(new Date());
    }
}
