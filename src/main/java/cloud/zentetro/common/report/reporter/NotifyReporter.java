/*
 * Logs show and click events for two sources, a dialog and a notification. Each of the four public
 * methods passes a fixed type string to a private sender. There is one sender per event name, and
 * each puts the type under a single parameter, logs it through EventTracker.getInstance(), and
 * logs any exception through AppLogger.
 */
package cloud.zentetro.common.report.reporter;

import android.os.Bundle;

import cloud.zentetro.base.util.AppLogger;
import tracking.EventTracker;

public class NotifyReporter {
    private static class NotifyKeys {
        private static final String TYPE_KEY = "c_p_type";
    }

    public static void onDialogClick() {
        sendClickEvent("dialog");
    }

    /**
     * Only the type value separates dialog clicks from notification clicks in the data, since both
     * share this event name.
     */
    private static void sendClickEvent(String type) {
        try {
            Bundle bundle = new Bundle();
            bundle.putString(NotifyKeys.TYPE_KEY, type);
            EventTracker.getInstance().logEvent("c_e_notify_b_s_click", bundle);
        } catch (Exception e) {
            AppLogger.error("error", e);
        }
    }

    public static void onNotifyClick() {
        sendClickEvent("notify");
    }

    public static void onNotifyShow() {
        sendShowEvent("notify");
    }

    public static void onDialogShow() {
        sendShowEvent("dialog");
    }

    private static void sendShowEvent(String type) {
        try {
            Bundle bundle = new Bundle();
            bundle.putString(NotifyKeys.TYPE_KEY, type);
            EventTracker.getInstance().logEvent("c_e_notify_b_s_show", bundle);
        } catch (Exception e) {
            AppLogger.error("error", e);
        }
    }
}
