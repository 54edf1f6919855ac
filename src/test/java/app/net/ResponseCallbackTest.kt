/*
 * Checks how ResponseCallback's string, JSON and long variants turn an ApiResponse into onError or
 * onSuccess, each followed by onFinish. Every callback appends to calls, so one list shows both
 * the values passed and their order. dispatchAll sends each response through dispatchParsed or
 * dispatchResponse, chosen by the parsed flag. It then idles the main looper, so the callbacks
 * posted there have run before the asserts.
 */
package app.net

import android.os.Looper
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.IOException

// API response dispatch
@RunWith(RobolectricTestRunner::class)
class ResponseCallbackTest {
    /**
     * JUnit builds a new instance for each test, so the list starts empty each time.
     */
    private val calls = mutableListOf<String>()

    private fun <T> ResponseCallback<T>.dispatchAll(vararg responses: ApiResponse, parsed: Boolean) {
        responses.forEach { if (parsed) dispatchParsed(it) else dispatchResponse(it) }
        shadowOf(Looper.getMainLooper()).idle()
    }

    private val text = object : ResponseCallback.StringResponseCallback() {
        override fun onError(code: Int, msg: String?) { calls += "error $code $msg" }
        override fun onSuccess(result: String) { calls += "success $result" }
        override fun onFinish() { calls += "finish" }
    }

    @Test
    fun errorTextPriority() {
        // Error text is chosen in this order: 500 has a body and reports it, 501's empty body
        // falls to msg, and 502 with no msg falls to the exception's toString. 503, with none of
        // these, reports unknown error.
        text.dispatchAll(
            ApiResponse(500, "body", "msg", IOException("io")),
            ApiResponse(501, "", "msg", IOException("io")),
            ApiResponse(502, "", null, IOException("io")),
            ApiResponse(503), parsed = false
        )
        assertEquals(listOf("error 500 body", "finish", "error 501 msg", "finish",
            "error 502 java.io.IOException: io", "finish", "error 503 unknown error", "finish"), calls)
    }

    @Test
    fun successThenFinishForEachVariant() {
        val json = object : ResponseCallback.JsonResponseCallback() {
            override fun onError(code: Int, msg: String?) {}
            override fun onSuccess(result: JSONObject?) { calls += "json ${result?.getInt("a")}" }
            override fun onFinish() { calls += "finish" }
        }
        val long = object : ResponseCallback.LongResponseCallback() {
            override fun onError(code: Int, msg: String?) {}
            override fun onSuccess(result: Long) { calls += "long $result" }
            override fun onFinish() { calls += "finish" }
        }
        text.dispatchAll(ApiResponse(200, "hi"), parsed = true)
        // Valid JSON gives 1; the malformed body still goes to onSuccess, with null, and not to
        // onError.
        json.dispatchAll(ApiResponse(200, "{\"a\":1}"), ApiResponse(200, "{bad"), parsed = true)
        // The long variant passes longValue, 7, and ignores the body x.
        long.dispatchAll(ApiResponse(200, "x", longValue = 7), parsed = true)
        assertEquals(listOf("success hi", "finish", "json 1", "finish", "json null", "finish", "long 7", "finish"), calls)
    }
}
