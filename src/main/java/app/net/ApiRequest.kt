/*
 * Sends JSON POST requests over HttpURLConnection on the calling thread and wraps each outcome in
 * ApiResponse. The caller sets body and retries on a Builder before calling execute. execute loops
 * until it gets an answer below 500, runs its last attempt, or hits a final I/O error.
 */
package app.net

import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import request.RequestType

object ApiRequest {
    /**
     * A synchronous JSON POST to the given endpoint, retried up to [retries] more times on an I/O
     * error or a 5xx answer. A null or blank URL gives null and sends nothing.
     */
    class Builder(private val type: RequestType, private val url: String?) {
        var body: String? = null
        var retries: Int = 0

        fun execute(): ApiResponse? {
            if (url.isNullOrBlank()) return null
            var attempt = 0
            while (true) {
                try {
                    val connection = URL(url).openConnection() as HttpURLConnection
                    connection.requestMethod = "POST"
                    connection.doOutput = true
                    connection.connectTimeout = 15000
                    connection.readTimeout = 15000
                    connection.setRequestProperty("Content-Type", "application/json")
                    // A null body is sent as an empty one.
                    connection.outputStream.use { it.write((body ?: "").toByteArray()) }
                    val code = connection.responseCode
                    val stream = if (code < 400) connection.inputStream else connection.errorStream
                    val text = stream?.bufferedReader()?.use { it.readText() } ?: ""
                    val response = ApiResponse(
                        code, text, if (code in 200..299) null else connection.responseMessage, null,
                        connection.getHeaderFieldDate("Date", 0), text.trim().toLongOrNull() ?: 0
                    )
                    connection.disconnect()
                    // With retries set to 2, a steady 503 leads to three attempts and the third
                    // answer is returned, while a 404 returns at once.
                    if (code < 500 || attempt >= retries) return response
                } catch (e: IOException) {
                    if (attempt >= retries) return ApiResponse(errorMsg = e.message, exception = e)
                }
                attempt++
            }
        }
    }
}
