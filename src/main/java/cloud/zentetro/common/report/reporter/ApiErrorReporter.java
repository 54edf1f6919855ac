/*
 * Logs one event per call, with the API name and the integer error code under two parameter keys
 * in a Bundle passed to EventTracker.getInstance().
 */
package cloud.zentetro.common.report.reporter;

import android.os.Bundle;

import tracking.EventTracker;

public class ApiErrorReporter {
    private static class ApiErrorKeys {
        private static final String API_NAME_KEY = "c_p_api";
        private static final String ERR_CODE_KEY = "c_p_err_code";
    }

    public static void reportApiError(String apiName, int errCode) {
        Bundle bundle = new Bundle();
        bundle.putString(ApiErrorKeys.API_NAME_KEY, apiName);
        bundle.putInt(ApiErrorKeys.ERR_CODE_KEY, errCode);
        EventTracker.getInstance().logEvent("c_e_api", bundle);
    }
}
