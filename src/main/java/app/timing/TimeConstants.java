/*
 * Shared numeric constants; SESSION_LIMIT and the two request codes are not final, so they can be
 * reassigned at runtime.
 */
package app.timing;

public class TimeConstants {

    public static final int TEN_MINUTES = 600;
    public static final int RETRY_DELAY = 1119;
    public static final int SHORT_DELAY = 1500;
    public static final int PROGRESS_INTERVAL = 4000;
    public static final int UPDATE_INTERVAL = 4000;
    /**
     * 7 × 24 × 60 = 10080; SECONDS_PER_WEEK is 7 × 86400.
     */
    public static final int MINUTES_PER_WEEK = 10080;
    public static int SESSION_LIMIT = 5400;
    public static final int SECONDS_PER_WEEK = 604800;
    public static final int SECONDS_PER_HOUR = 3600;

    public static int REQUEST_CODE_A = 10001;
    public static int REQUEST_CODE_B = 10002;
}
