package app.net

/** The outcome of an [ApiRequest]: HTTP status, body text, error, and the server clock from the Date header. */
class ApiResponse(
    val code: Int = 0,
    val result: String = "",
    val errorMsg: String? = null,
    val exception: Throwable? = null,
    val serverTime: Long = 0,
    val longValue: Long = 0
)
