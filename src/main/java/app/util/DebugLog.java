/*
 * Static logging helpers with one shared switch, enabled, which starts false. Of these methods,
 * only logThrowable produces output, and only while enabled is true; the tag and message methods
 * check their arguments and then return without writing anything.
 */
package app.util;

import android.text.TextUtils;

public class DebugLog {
    // 日志默认关闭
    public static volatile boolean enabled = false;

    /**
     * An empty or null tag or message returns at once.
     */
    public static void logVerbose(String tag, String log) {

        if (TextUtils.isEmpty(tag) || TextUtils.isEmpty(log)) {
            return;
        }
    }

    public static void logDebug(String tag, String log) {

        if (TextUtils.isEmpty(tag) || TextUtils.isEmpty(log)) {
            return;
        }
    }

    public static void logThrowable(Throwable ex) {
        // A null ex while enabled is true throws NullPointerException on the next line.
        if (!enabled) return;
        ex.printStackTrace();
    }

    public static void logInfo(String tag, String log) {
        if (TextUtils.isEmpty(tag) || TextUtils.isEmpty(log)) {
            return;
        }
    }

    public static void logWarning(String tag, String log) {
        if (TextUtils.isEmpty(tag) || TextUtils.isEmpty(log)) {
            return;
        }
    }

}
