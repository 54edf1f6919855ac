package app.log

import android.util.Log

/**
 * The SDK's one logger. Errors are always written to the Android log; the rest only in debug mode.
 */
object Logger {
    const val TAG = "SDK"

    @JvmStatic
    fun error(msg: String) {
        Log.e(TAG, msg)
    }

    /** Set by the SDK init. */
    var isDebug = false

    fun error(tag: String, msg: String) {
        Log.e(tag, msg)
    }

    fun logException(e: Exception) = error(TAG, Log.getStackTraceString(e))

    fun error(e: Exception) = logException(e)

    fun printStackTrace(e: Exception) = logException(e)

    fun log(tag: String, msg: String) {
        if (isDebug) Log.d(tag, msg)
    }

    fun debug(tag: String, value: Any?) = log(tag, value.toString())

    fun info(tag: String, msg: String) {
        if (isDebug) Log.i(tag, msg)
    }

    fun infoUntagged(msg: String) = info(TAG, msg)
}
