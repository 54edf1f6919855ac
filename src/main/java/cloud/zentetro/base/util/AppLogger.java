package cloud.zentetro.base.util;

import android.util.Log;

import app.build.AppBuildConfig;

/**
 * The app's logger over android.util.Log with one tag. d, debug and log are one level, and so are
 * e, error and logError; the debug level is written only in debug builds.
 */
public class AppLogger {
    private static final String TAG = "AppLogger";

    public static void d(String msg) {
        if (AppBuildConfig.DEBUG) Log.d(TAG, "" + msg);
    }

    public static void debug(String msg) {
        d(msg);
    }

    public static void log(String msg) {
        d(msg);
    }

    public static void i(String msg) {
        Log.i(TAG, "" + msg);
    }

    public static void warn(String msg) {
        Log.w(TAG, "" + msg);
    }

    public static void e(String msg) {
        Log.e(TAG, "" + msg);
    }

    public static void e(String msg, Throwable t) {
        Log.e(TAG, "" + msg, t);
    }

    public static void error(String msg, Throwable t) {
        e(msg, t);
    }

    public static void logError(String msg, Throwable t) {
        e(msg, t);
    }
}
