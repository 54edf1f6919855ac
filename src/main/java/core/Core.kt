package core

import android.content.Context

/** The SDK core: the events endpoint and the event store. Created by the SDK init. */
class Core private constructor(context: Context, private val baseUrl: String?) {
    private val dbHelper = DbHelper(context)

    fun baseUrl(): String? = baseUrl

    fun getDbHelper(): DbHelper? = dbHelper

    /** Uploads the pending events now. */
    fun report() {
        EventUploader.getInstance()?.flush()
    }

    companion object {
        @Volatile
        private var instance: Core? = null

        fun getInstance(): Core? = instance

        fun init(context: Context, baseUrl: String?): Core =
            Core(context.applicationContext, baseUrl).also { instance = it }
    }
}
