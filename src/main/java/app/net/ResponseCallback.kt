/*
 * Delivers an ApiResponse to callbacks on the thread behind a shared handler, by default the main
 * looper: dispatchResponse ends in onError, dispatchParsed in onSuccess, and each then calls
 * onFinish. Parsing runs on the caller's thread before posting, so only the callbacks move
 * threads. Nested subclasses fix T as the raw string, a parsed JSONObject or response.longValue.
 */
package app.net

import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import app.log.Logger
import org.json.JSONException
import org.json.JSONObject

abstract class ResponseCallback<T> {
    companion object CallbackCompanion {
        /**
         * Shared by every instance; reassigning it moves delivery for all callbacks.
         */
        var mainHandler: Handler = Handler(Looper.getMainLooper())
    }

    // Picks the most specific error text and reports it on the handler's thread
    fun dispatchResponse(response: ApiResponse) {
        // A non-empty result wins over errorMsg even when both are set.
        val errorMessage = when {
            !TextUtils.isEmpty(response.result) -> response.result
            !TextUtils.isEmpty(response.errorMsg) -> response.errorMsg
            response.exception != null -> response.exception.toString()
            else -> "unknown error"
        }
        mainHandler.post {
            onError(response.code, errorMessage)
            onFinish()
        }
    }

    fun dispatchParsed(response: ApiResponse) {
        val rawResult = response.result
        // An exception from parseResponse propagates to the caller and nothing is posted.
        val parsedValue = parseResponse(response, rawResult)
        mainHandler.post {
            onSuccess(parsedValue)
            onFinish()
        }
    }

    abstract fun parseResponse(
        response: ApiResponse,
        rawResult: String
    ): T

    abstract fun onError(
        code: Int,
        msg: String?
    )

    abstract fun onSuccess(result: T)

    abstract fun onFinish()

    abstract class StringResponseCallback : ResponseCallback<String>() {

        override fun parseResponse(response: ApiResponse, rawResult: String): String {
            return rawResult
        }
    }

    abstract class JsonResponseCallback : ResponseCallback<JSONObject?>() {

        override fun parseResponse(response: ApiResponse, rawResult: String): JSONObject? {
            // Both an empty string and malformed JSON give null, so onSuccess must accept null.
            return try {
                if (rawResult.isNotEmpty()) JSONObject(rawResult) else null
            } catch (e: JSONException) {
                Logger.logException(e)
                null
            }
        }

        override fun onFinish() {}
    }

    abstract class LongResponseCallback : ResponseCallback<Long>() {
        override fun parseResponse(response: ApiResponse, rawResult: String): Long {
            return response.longValue
        }

        override fun onFinish() {}
    }

    interface ResponseKeys {

        companion object {
            const val CODE = "code"
            const val MSG = "msg"
            const val DATA = "data"
        }
    }
}
