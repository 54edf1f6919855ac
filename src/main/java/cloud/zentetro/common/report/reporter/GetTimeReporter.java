/*
 * Logs five events with no parameters through EventTracker.getInstance(), one per method, each
 * with a fixed event name and a null Bundle. No method catches exceptions, so a tracker failure
 * reaches the caller.
 */
package cloud.zentetro.common.report.reporter;

import tracking.EventTracker;

public class GetTimeReporter {

    public static void reportGetTimePageShowRi() {
        EventTracker.getInstance().logEvent("c_e_get_time_page_show_r_i", null);
    }

    public static void reportGetTimePageShow() {
        EventTracker.getInstance().logEvent("c_e_get_time_page_show", null);
    }

    public static void reportGetTimeClickWatch() {
        EventTracker.getInstance().logEvent("c_e_get_time_click_watch", null);
    }

    public static void reportGetTimeWatch() {
        EventTracker.getInstance().logEvent("c_e_get_time_watch", null);
    }

    public static void reportGetTimeReward() {
        EventTracker.getInstance().logEvent("c_e_get_time_reward", null);
    }


}
