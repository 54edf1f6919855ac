/*
 * Keeps the SDK's persistent values in a private SharedPreferences file named dt_data, with one
 * setter and one deferred getter for each of its five keys. Each setter hands an editor block to
 * DbQueue. Each getter wraps a lookup in a task queued there, so callers get an
 * AsyncTaskRescheduled rather than the value. One instance per process is built from the
 * application context by the getInstance overload that takes a context.
 */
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

    /**
     * Builds the edit inside a task posted to DbQueue and commits it with apply(), which updates
     * memory at once and writes to disk in the background.
     */
    private fun write(block: SharedPreferences.Editor.() -> Unit) =
        DbQueue.getInstance().post { prefs.edit().apply(block).apply() }

    /**
     * Runs the lookup as a task on DbQueue through queueAsync and returns its deferred result, so
     * prefs is read on that queue, not on the caller's thread.
     */
    private fun <T> read(block: SharedPreferences.() -> T): AsyncTaskRescheduled<T> =
        DbQueue.getInstance().queueAsync { prefs.block() }

    fun setAcid(acid: String) = write { putString(KEY_ACID, acid) }

    fun setDataTowerId(id: String) = write { putString(KEY_DT_ID, id) }

    /** Persists that the first session start was reported; [getReadyDeferred] reads it back. */
    fun setReady(ready: Boolean) = write { putBoolean(KEY_READY, ready) }

    fun getReadyDeferred(): AsyncTaskRescheduled<Boolean>? = read { getBoolean(KEY_READY, false) }

    fun setServerTime(time: Long) = write { putLong(KEY_SERVER_TIME, time) }

    fun setElapsedBaseline(time: Long) = write { putLong(KEY_ELAPSED_BASELINE, time) }

    /**
     * A time never stored reads as 0, not null, even though the type allows null.
     */
    fun getServerTimeDeferred(): AsyncTaskRescheduled<Long?>? = read { getLong(KEY_SERVER_TIME, 0L) }

    fun getElapsedBaselineDeferred(): AsyncTaskRescheduled<Long?>? = read { getLong(KEY_ELAPSED_BASELINE, 0L) }

    /**
     * A missing acid comes back as the empty string; a missing id below comes back as null.
     */
    fun getAcidDeferred(): AsyncTaskRescheduled<String>? = read { getString(KEY_ACID, "") ?: "" }

    fun getDtIdDeferred(): AsyncTaskRescheduled<String?>? = read { getString(KEY_DT_ID, null) }

    companion object {
        private const val KEY_ACID = "acid"
        private const val KEY_DT_ID = "dt_id"
        private const val KEY_READY = "ready"
        private const val KEY_SERVER_TIME = "server_time"
        private const val KEY_ELAPSED_BASELINE = "elapsed_baseline"

        @Volatile
        private var instance: DataTower? = null

        /**
         * Double-checked locking: the volatile field is read once without the lock and again under
         * it, so concurrent first calls build only one instance.
         */
        fun getInstance(context: Context): DataTower? = instance ?: synchronized(this) {
            instance ?: DataTower(context.applicationContext).also { instance = it }
        }

        /**
         * Returns null until the context overload has run once.
         */
        fun getInstance(): DataTower? = instance
    }
}
