/*
 * Sends three kinds of error events through EventTracker.getInstance(), each with a single value
 * in a Bundle. An install API failure carries an integer code, a referrer failure carries text,
 * and a general bug carries an integer. None of the methods catch exceptions, so a tracker failure
 * reaches the caller.
 */
package cloud.zentetro.common.report.reporter;

import android.os.Bundle;

import tracking.EventTracker;

public class BugReporter {
    /**
     * Nothing in this class reads these codes. Callers pass them to the report methods, so any
     * meaning they have depends on the caller.
     */
    public static final int CODE_1 = 1;
    public static final int CODE_2 = 2;
    public static final int CODE_10 = 10;
    public static final int CODE_11 = 11;
    public static final int CODE_12 = 12;
    public static final int CODE_13 = 13;
    public static final int CODE_14 = 14;
    public static final int CODE_15 = 15;
    public static final int CODE_16 = 16;
    public static final int CODE_17 = 17;
    public static final int CODE_18 = 18;
    public static final int CODE_1001 = 1001;

    private static class BugKeys {
        private static final String INFO_KEY = "c_p_info";
        private static final String CODE_KEY = "c_p_code";
        private static final String ERROR_INFO_KEY = "c_p_e_info";
    }


    public static void reportInstallApiError(int code) {
        Bundle bundle = new Bundle();
        bundle.putInt(BugKeys.CODE_KEY, code);
        EventTracker.getInstance().logEvent("c_e_bug_api_install", bundle);
    }

    public static void reportReferrerError(String info) {
        Bundle bundle = new Bundle();
        bundle.putString(BugKeys.ERROR_INFO_KEY, info);
        EventTracker.getInstance().logEvent("c_e_bug_referrer", bundle);
    }

    /**
     * The integer goes under the info key, not the code key that reportInstallApiError uses, so
     * the two are logged as different parameters.
     */
    public static void reportBug(int info) {
        Bundle bundle = new Bundle();
        bundle.putInt(BugKeys.INFO_KEY, info);
        EventTracker.getInstance().logEvent("c_e_bug", bundle);
    }
}
