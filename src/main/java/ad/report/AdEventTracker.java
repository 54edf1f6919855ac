/*
 * Builds and sends ad-lifecycle analytics events. Each public report method picks an event name
 * and, for some steps, a result code, then hands off to send. send starts from the parameters
 * AdReporter.params builds, adds the format, network and report id, and passes the bundle to
 * AdReporter.send. A caller takes one id from getIdentifier per show and passes that same id to
 * every step.
 */
package ad.report;

import android.os.Bundle;

import com.free.iab.vip.ad.AdReporter;
import com.roiquery.ad.AdPlatform;
import com.roiquery.ad.AdType;

import java.util.UUID;

import app.analytics.EventNames;

/**
 * One show's ad-lifecycle reports, tied together by the identifier of that show. Each step is a
 * c_e_vad_* event carrying the format, network, location and report id.
 */
public class AdEventTracker {
    private static final String KEY_TYPE = "c_p_type_s";
    private static final String KEY_PLATFORM = "c_p_platform_s";
    private static final String KEY_REPORT_ID = "c_p_report_id";

    /**
     * Each call returns a new random UUID, so it is taken once per show and kept, not fetched per
     * event.
     */
    public static String getIdentifier() {
        return UUID.randomUUID().toString();
    }

    private static void send(String event, String unitId, AdType type, AdPlatform platform, String location, String reportId, String code) {
        // The code slot gets null for request, expose and click, and a result string for the other
        // steps.
        Bundle params = AdReporter.params(unitId, location, code);
        // The enum constant's name is what gets reported, so renaming a constant changes the
        // reported value.
        params.putString(KEY_TYPE, type.name());
        params.putString(KEY_PLATFORM, platform.name());
        params.putString(KEY_REPORT_ID, reportId);
        AdReporter.send(event, params);
    }

    public static void reportAdRequest(String unitId, AdType type, AdPlatform platform, String location, String reportId) {
        send(EventNames.VAD_REQUEST_ID, unitId, type, platform, location, reportId, null);
    }

    public static void reportAdFill(String unitId, AdType type, AdPlatform platform, String location, String reportId) {
        // Fill is the only step here that uses the load-result event, with "fill" as its code.
        send(EventNames.VAD_LOAD_RESULT, unitId, type, platform, location, reportId, "fill");
    }

    public static void reportAdExpose(String unitId, AdType type, AdPlatform platform, String location, String reportId) {
        send(EventNames.VAD_SHOW_ID, unitId, type, platform, location, reportId, null);
    }

    public static void reportAdClick(String unitId, AdType type, AdPlatform platform, String location, String reportId) {
        send(EventNames.VAD_CLICK_ID, unitId, type, platform, location, reportId, null);
    }

    public static void reportAdDismiss(String unitId, AdType type, AdPlatform platform, String location, String reportId) {
        // Dismiss and error share the show-result event, and only the code field tells them apart.
        send(EventNames.VAD_SHOW_RESULT, unitId, type, platform, location, reportId, "dismiss");
    }

    public static void reportAdReward(String unitId, AdType type, AdPlatform platform, String location, String reportId) {
        send(EventNames.VAD_MONE_ID, unitId, type, platform, location, reportId, "reward");
    }

    public static void reportAdError(String unitId, AdType type, AdPlatform platform, String location, String reportId, int code, String message) {
        // The number and the message are joined by one space, so code 3 with message "No fill" is
        // sent as "3 No fill".
        send(EventNames.VAD_SHOW_RESULT, unitId, type, platform, location, reportId, code + " " + message);
    }
}
