package events;

import org.json.JSONObject;

import java.util.Map;

import cloud.zentetro.base.util.AppLogger;
import event.EventClient;

/**
 * The app's analytics sink: each event goes to the analytics SDK's event API, with the map's
 * values as its properties. A failure is logged, never thrown.
 */
public class EventLogger {

    public static void log(String type, Map<String, Object> data) {
        try {
            EventClient.INSTANCE.track(type, data == null ? new JSONObject() : new JSONObject(data));
        } catch (Exception e) {
            AppLogger.error("event " + type + " not logged", e);
        }
    }
}
