/*
 * Logs user actions from two flows through EventTracker.getInstance(). Each public method passes a
 * fixed string to one of two private senders. The first five methods use sendMoreTimeAction and
 * the last three use sendStopAction. Both senders put the string under the same action parameter,
 * so only the event name tells the flows apart. Every public method catches exceptions and logs
 * them through AppLogger.
 */
package cloud.zentetro.common.report.reporter;

import android.os.Bundle;

import cloud.zentetro.base.util.AppLogger;
import tracking.EventTracker;

public class MoreTimeReporter {
    private static class ActionKeys {
        private static final String ACTION_KEY = "c_p_action";
    }

    /**
     * These strings are sent as values of the action parameter, not used as Bundle keys. Adding an
     * action means adding a constant here and a report method that passes it to one of the
     * senders.
     */
    private static class MoreTimeKeys {
        private static final String OK_BTN_KEY = "c_p_ok_btn";
        private static final String REWARD_KEY = "c_p_reward";

        private static final String HRS_1_KEY = "c_p_hrs_1";
        private static final String HRS_2_KEY = "c_p_hrs_2";

        private static final String HOURS_KEY = "c_p_hours";
        private static final String LATER_KEY = "c_p_later";
        private static final String DISCONNECT_KEY = "c_p_disconnect";
        private static final String RECONNECT_KEY = "c_p_reconnect";

    }

    /**
     * Adds no try/catch of its own; the report methods that call it supply the guard.
     */
    private static void sendMoreTimeAction(String action) {
        Bundle bundle = new Bundle();
        bundle.putString(ActionKeys.ACTION_KEY, action);
        EventTracker.getInstance().logEvent("c_e_get_more_time", bundle);
    }

    public static void reportOkButton() {
        try {
            sendMoreTimeAction(MoreTimeKeys.OK_BTN_KEY);
        } catch (Exception e) {
            AppLogger.error("error", e);
        }
    }

    public static void reportReward() {
        try {
            sendMoreTimeAction(MoreTimeKeys.REWARD_KEY);
        } catch (Exception e) {
            AppLogger.error("error", e);
        }
    }

    public static void reportHrs1() {
        try {
            sendMoreTimeAction(MoreTimeKeys.HRS_1_KEY);
        } catch (Exception e) {
            AppLogger.error("error", e);
        }
    }

    public static void reportHrs2() {
        try {
            sendMoreTimeAction(MoreTimeKeys.HRS_2_KEY);
        } catch (Exception e) {
            AppLogger.error("error", e);
        }
    }

    public static void reportHours() {
        try {
            sendMoreTimeAction(MoreTimeKeys.HOURS_KEY);
        } catch (Exception e) {
            AppLogger.error("error", e);
        }
    }

    /**
     * Builds the same Bundle shape as sendMoreTimeAction, so the logged data shows stop actions
     * apart from the other flow only by event name.
     */
    private static void sendStopAction(String action) {
        Bundle bundle = new Bundle();
        bundle.putString(ActionKeys.ACTION_KEY, action);
        EventTracker.getInstance().logEvent("c_e_stop", bundle);
    }

    public static void reportLater() {
        try {
            sendStopAction(MoreTimeKeys.LATER_KEY);
        } catch (Exception e) {
            AppLogger.error("error", e);
        }
    }

    public static void reportDisconnect() {
        try {
            sendStopAction(MoreTimeKeys.DISCONNECT_KEY);
        } catch (Exception e) {
            AppLogger.error("error", e);
        }
    }

    public static void reportReconnect() {
        try {
            sendStopAction(MoreTimeKeys.RECONNECT_KEY);
        } catch (Exception e) {
            AppLogger.error("error", e);
        }
    }

}
