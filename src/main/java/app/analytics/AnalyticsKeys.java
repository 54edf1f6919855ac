/*
 * Constant string keys for device- and user-level properties, grouped in a nested class; callers
 * use the values, so editing a value changes the key written while renaming a constant does not.
 */
package app.analytics;

public class AnalyticsKeys {

    public static class PropertyKeys {
        public static final String DEVICE_ID = "c_p_p_did";
        public static final String SIM_MCC = "c_p_p_mcc";
        public static final String SIM_MNC = "c_p_p_mnc";
        public static final String CHANNEL = "c_p_p_cnl";
        public static final String NET_TYPE = "c_p_p_net_type";
        public static final String NET_CONNECTION = "c_p_p_net_conn";
        public static final String USER_CHANNEL = "u_p_cnl";
        public static final String USER_MCC = "u_p_mcc";
        public static final String USER_VIP = "u_p_vip";
    }

}
