package cloud.zentetro.common.report.reporter;

import android.os.Bundle;

import tracking.EventTracker;

public class VaReporter {

    private static class VaKeys {
        private static final String CODE_S_KEY = "c_p_code_s";
        private static final String TYPE_S_KEY = "c_p_type_s";
        private static final String DETAIL_S_KEY = "c_p_detail_s";
    }


    /**
     * Failures are dropped with no log written.
     */
    private static void sendEvent(String eventName, Bundle extra) {
        try {
            EventTracker.getInstance().logEvent(eventName, extra);
        } catch (Exception ignored) {
        }
    }

    /**
     * Reports a paid ad event with its precision type (as a string) and currency code. The event
     * is picked by the value in micros, with exclusive lower bounds: 5000 stays "c_e_va_show_ll",
     * 5001 gives "_lw", 10001 gives "_yl", 15001 gives "_yw" and 20001 gives "_el".
     */
    public static void reportVaShowLoad(int precisionType, long valueMicros, String currencyCode) {
        Bundle extra = new Bundle();
        extra.putString(VaKeys.CODE_S_KEY, currencyCode);
        extra.putString(VaKeys.TYPE_S_KEY, precisionType + "");

        String eventName = "c_e_va_show_ll";
        if (valueMicros > 20000) {
            eventName = "c_e_va_show_el";
        } else if (valueMicros > 15000) {
            eventName = "c_e_va_show_yw";
        } else if (valueMicros > 10000) {
            eventName = "c_e_va_show_yl";
        } else if (valueMicros > 5000) {
            eventName = "c_e_va_show_lw";
        }
        sendEvent(eventName, extra);
    }


    /**
     * This uses the same value buckets as reportVaShowLoad with a "_d" infix. Zero or negative
     * values fall into "c_e_va_show_d_ll".
     */
    public static void reportVaShowDetail(long valueMicros, String detail) {
        Bundle extra = new Bundle();
        extra.putString(VaKeys.DETAIL_S_KEY, detail);
        String eventName = "c_e_va_show_d_ll";
        if (valueMicros > 20000) {
            eventName = "c_e_va_show_d_el";
        } else if (valueMicros > 15000) {
            eventName = "c_e_va_show_d_yw";
        } else if (valueMicros > 10000) {
            eventName = "c_e_va_show_d_yl";
        } else if (valueMicros > 5000) {
            eventName = "c_e_va_show_d_lw";
        }
        sendEvent(eventName, extra);

    }

}
