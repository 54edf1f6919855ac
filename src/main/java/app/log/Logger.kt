package app.log

import android.util.Log

/**
 * The SDK's one logger. Errors are always written to the Android log.
 */
object Logger {
    const val TAG = "SDK"

    @JvmStatic
    fun error(msg: String) {
        Log.e(TAG, msg)
    }
}
