/*
 * Logs three events with no parameters through EventTracker.getInstance(), one per method, each
 * with a null Bundle. Exceptions are not caught here.
 */
package cloud.zentetro.common.report.reporter;

import tracking.EventTracker;

public class WatchUnlockReporter {
    public static void onPageShow() {
        EventTracker.getInstance().logEvent("c_e_f_s_page_show", null);
    }

    public static void onWatchClick() {
        EventTracker.getInstance().logEvent("c_e_f_s_click_watch", null);
    }

    public static void onUnlock() {
        EventTracker.getInstance().logEvent("c_e_f_s_unlock", null);
    }
}
