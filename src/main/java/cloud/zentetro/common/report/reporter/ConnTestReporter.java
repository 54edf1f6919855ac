/*
 * Logs a connection test result as one event whose Bundle holds a single boolean flag, passed to
 * EventTracker.getInstance().
 */
package cloud.zentetro.common.report.reporter;

import android.os.Bundle;

import tracking.EventTracker;

public class ConnTestReporter {
    private static class ConnTestKeys {
        private static final String SUCCESS_KEY = "c_p_success";
    }

    public static void reportConnTest(boolean success) {
        Bundle bundle = new Bundle();
        bundle.putBoolean(ConnTestKeys.SUCCESS_KEY, success);
        EventTracker.getInstance().logEvent("c_e_conn_test", bundle);
    }
}
