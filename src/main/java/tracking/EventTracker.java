package tracking;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

import cloud.zentetro.base.util.AppLogger;
import events.EventLogger;

/**
 * The reporters' analytics sink, the same as EventLogger: the bundle's values become the event's
 * properties. Several reporters don't catch, so logEvent never throws.
 */
public class EventTracker {
    private static final EventTracker INSTANCE = new EventTracker();

    public static EventTracker getInstance() {
        return INSTANCE;
    }

    public void logEvent(String name, Bundle params) {
        try {
            Map<String, Object> data = new HashMap<>();
            if (params != null) {
                for (String key : params.keySet()) {
                    data.put(key, params.get(key));
                }
            }
            EventLogger.log(name, data);
        } catch (Exception e) {
            AppLogger.error("event " + name + " not logged", e);
        }
    }
}
