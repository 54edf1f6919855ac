package data

import android.content.Context
import android.content.SharedPreferences
import app.queue.DbQueue
import app.taskqueue.AsyncTaskRescheduled
import app.taskqueue.queueAsync

/**
 * The SDK's persistent values (acid, DataTower id, ready flag, server time and its elapsed
 * baseline). Reads and writes run on DbQueue, so a read sees every write queued before it.
 */
class DataTower private constructor(context: Context) {
    private val prefs: SharedPreferences = context.getSharedPreferences("dt_data", Context.MODE_PRIVATE)

    private fun write(block: SharedPreferences.Editor.() -> Unit) =
        DbQueue.getInstance().post { prefs.edit().apply(block).apply() }

    private fun <T> read(block: SharedPreferences.() -> T): AsyncTaskRescheduled<T> =
        DbQueue.getInstance().queueAsync { prefs.block() }

    fun getAcidDeferred(): AsyncTaskRescheduled<String>? = read { getString(KEY_ACID, "") ?: "" }

    fun getDtIdDeferred(): AsyncTaskRescheduled<String?>? = read { getString(KEY_DT_ID, null) }

    companion object {
        private const val KEY_ACID = "acid"
        private const val KEY_DT_ID = "dt_id"

        @Volatile
        private var instance: DataTower? = null

        fun getInstance(context: Context): DataTower? = instance ?: synchronized(this) {
            instance ?: DataTower(context.applicationContext).also { instance = it }
        }

        fun getInstance(): DataTower? = instance
    }
}
