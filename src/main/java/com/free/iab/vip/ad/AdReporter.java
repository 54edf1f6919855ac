package com.free.iab.vip.ad;

import android.os.Bundle;

import app.analytics.EventNames;
import tracking.EventTracker;

/**
 * The ad events (EventNames' c_e_vad_*) through the app's analytics. Each carries the unit id, the
 * placement (or ad format) and a result code where it has one. Nothing here throws.
 */
public class AdReporter {
    public static final String KEY_UNIT = "c_p_unit_s";
    public static final String KEY_FROM = "c_p_from";
    public static final String KEY_CODE = "c_p_code_s";

    /** The event's properties; those given as null are left out. */
    public static Bundle params(String unitId, String placement, String code) {
        Bundle params = new Bundle();
        String[] keys = {KEY_UNIT, KEY_FROM, KEY_CODE};
        String[] values = {unitId, placement, code};
        for (int i = 0; i < keys.length; i++) {
            if (values[i] != null) {
                params.putString(keys[i], values[i]);
            }
        }
        return params;
    }

    public static void send(String event, Bundle params) {
        EventTracker.getInstance().logEvent(event, params);
    }

    public static void reportLoadFailed(String unitId, String code) {
        send(EventNames.VAD_LOAD_RESULT, params(unitId, "banner", code));
    }

    public static void reportClick(String placement, String unitId) {
        send(EventNames.VAD_CLICK, params(unitId, placement, null));
    }

    public static void reportConversion(String placement, String unitId) {
        send(EventNames.VAD_MONE_ID, params(unitId, placement, null));
    }

    public static void reportShowFailed(String placement, String unitId, String reason) {
        send(EventNames.VAD_SHOW_RESULT, params(unitId, placement, reason));
    }

    public static void reportShow(String placement, String unitId) {
        send(EventNames.VAD_SHOW, params(unitId, placement, null));
    }

    /**
     * A place where an ad of the app's own was offered, e.g. "disconnect_native".
     */
    public static void track(String placement) {
        send(EventNames.VAD_SHOW_CUSTOM, params(null, placement, null));
    }

    public static void logEvent(String placement) {
        track(placement);
    }
}
