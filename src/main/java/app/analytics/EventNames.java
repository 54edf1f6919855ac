/*
 * String constants naming events, one per field; callers use the value, so renaming a field
 * affects only source while changing a value changes the event name used. Every value starts with
 * "c_e_" except APP_FIRST_OPEN, which starts with "e_".
 */
package app.analytics;

public class EventNames {

    public static final String VAD_SHOW_CUSTOM = "c_e_vad_show_custom";
    public static final String VAD_CLICK_CUSTOM = "c_e_vad_click_custom";

    /**
     * CONNECT_START, CONNECT_SUCCESS, CONNECT_FAIL and CONNECTED_TO_LIST each have _1 and _2
     * variants whose values add the same suffix.
     */
    public static final String CONNECT_START = "c_e_connect_start";
    public static final String CONNECT_START_1 = "c_e_connect_start_1";
    public static final String CONNECT_START_2 = "c_e_connect_start_2";
    // 连接成功
    public static final String CONNECT_SUCCESS = "c_e_connect_success";
    public static final String CONNECT_SUCCESS_1 = "c_e_connect_success_1";
    public static final String CONNECT_SUCCESS_2 = "c_e_connect_success_2";
    // 连接失败
    public static final String CONNECT_FAIL = "c_e_connect_fail";
    public static final String CONNECT_FAIL_1 = "c_e_connect_fail_1";
    public static final String CONNECT_FAIL_2 = "c_e_connect_fail_2";
    public static final String CONNECTED_TO_LIST = "c_e_connected_to_list";
    public static final String CONNECTED_TO_LIST_1 = "c_e_connected_to_list_1";
    public static final String CONNECTED_TO_LIST_2 = "c_e_connected_to_list_2";
    /**
     * Only _1 and _2 variants exist for VAD_SHOW_I; there is no base constant.
     */
    public static final String VAD_SHOW_I_1 = "c_e_vad_show_i_1";
    public static final String VAD_SHOW_I_2 = "c_e_vad_show_i_2";
    //点击获取更多
    public static final String GET_MORE_TIME = "c_e_get_more_time";
    //点击停止
    public static final String STOP = "c_e_stop";
    public static final String API = "c_e_api";
    /**
     * The VA_SHOW_ and VA_SHOW_D_ families share the suffixes el, yw, yl, lw and ll; their
     * declarations interleave with LINK_STAT, CONN_TEST and the F_S_ events, and declaration order
     * affects no value.
     */
    public static final String VA_SHOW_EL = "c_e_va_show_el";
    public static final String VA_SHOW_YW = "c_e_va_show_yw";
    public static final String VA_SHOW_YL = "c_e_va_show_yl";
    public static final String VA_SHOW_LW = "c_e_va_show_lw";
    public static final String VA_SHOW_LL = "c_e_va_show_ll";
    public static final String VA_SHOW_D_EL = "c_e_va_show_d_el";
    public static final String VA_SHOW_D_YW = "c_e_va_show_d_yw";
    public static final String LINK_STAT = "c_e_link_stat";
    public static final String VA_SHOW_D_YL = "c_e_va_show_d_yl";
    public static final String CONN_TEST = "c_e_conn_test";
    public static final String VA_SHOW_D_LW = "c_e_va_show_d_lw";
    public static final String F_S_PAGE_SHOW = "c_e_f_s_page_show";
    public static final String VA_SHOW_D_LL = "c_e_va_show_d_ll";
    public static final String F_S_CLICK_WATCH = "c_e_f_s_click_watch";
    public static final String F_S_UNLOCK = "c_e_f_s_unlock";
    /**
     * GET_TIME_PAGE_SHOW_R_I is a separate event from GET_TIME_PAGE_SHOW, with its own value.
     */
    public static final String GET_TIME_PAGE_SHOW = "c_e_get_time_page_show";
    public static final String GET_TIME_PAGE_SHOW_R_I = "c_e_get_time_page_show_r_i";
    public static final String GET_TIME_CLICK_WATCH = "c_e_get_time_click_watch";
    public static final String GET_TIME_WATCH = "c_e_get_time_watch";
    public static final String GET_TIME_REWARD = "c_e_get_time_reward";

    public static final String NOTIFY_B_S_SHOW = "c_e_notify_b_s_show";
    public static final String NOTIFY_B_S_CLICK = "c_e_notify_b_s_click";

    /**
     * BUG_API_INSTALL and BUG_REFERRER extend the BUG value with a suffix.
     */
    public static final String BUG = "c_e_bug";
    public static final String BUG_API_INSTALL = "c_e_bug_api_install";
    public static final String BUG_REFERRER = "c_e_bug_referrer";

    public static final String APP_FIRST_OPEN = "e_app_first_open";

    /**
     * VAD_SHOW and VAD_CLICK have matching _ID constants with "_id" appended to the value.
     */
    public static final String VAD_SHOW = "c_e_vad_show";
    public static final String VAD_CLICK = "c_e_vad_click";
    public static final String VAD_SHOW_ID = "c_e_vad_show_id";
    public static final String VAD_CLICK_ID = "c_e_vad_click_id";
    public static final String VAD_SHOW_RESULT = "c_e_vad_show_result";
    public static final String VAD_MONE_ID = "c_e_vad_mone_id";
    public static final String VAD_LOAD_ID = "c_e_vad_load_id";
    public static final String VAD_REQUEST_ID = "c_e_vad_request_id";
    public static final String VAD_LOAD_RESULT ="c_e_vad_load_result";

    public static final String VAD_LOAD_BANNER = "c_e_vad_load_banner";
}
