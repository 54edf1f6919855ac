/*
 * A watchdog running on its own queue checks whether MainQueue, DataUploadQueue and DbQueue still
 * run the work posted to them. Each cycle, scheduleChecks posts a task to each queue that sets
 * that queue's state to STATE_START. After 60 seconds, scheduleReport reports every state still
 * not STATE_START, with that queue thread's stack trace, and resets all states to STATE_STOP. It
 * then posts the next cycle unless started was cleared. Helpers also report the stored data count
 * and the ad-tracking setting.
 */
package app.taskqueue

import android.content.Context
import android.os.Handler
import android.os.Looper
import core.Core
import com.roiquery.quality.QualityReporter
import app.queue.BaseQueue
import app.queue.DataUploadQueue
import app.queue.DbQueue
import app.queue.MainQueue
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import kotlinx.coroutines.runBlocking

class MonitorQueue : BaseQueue("MonitorQueue") {
    /**
     * Written from any caller thread and read by the report task on this queue; volatile so that
     * task sees a stop.
     */
    @Volatile
    var started = false

    // Whether a check loop is running; read and written on this queue only.
    private var looping = false

    // 监控MainQueue、DataUploadQueue和DbQueue的状态
    //start 启动中 stop 停止中
    @Volatile
    var mainQueueState = STATE_START
    /**
     * Set to STATE_START on DataUploadQueue's own thread and set to STATE_STOP on this queue, so
     * it is shared across threads.
     */
    @Volatile
    var uploadQueueState = STATE_START
    @Volatile
    var dbQueueState = STATE_START

    /**
     * runBlocking holds the calling thread until the count returns. A null from any missing link
     * skips the report, and more than 100 rows reports 2014.
     */
    fun checkDbCount() {
        val dbCount = runBlocking {
            Core.getInstance()?.getDbHelper()?.database?.getDataCount()
        }
        if (dbCount != null && dbCount > 100) {
            QualityReporter.getInstance().reportError(2014, "")
        }
    }

    fun scheduleChecks() {
        checkDbCount()
        // A state changes only once its queue actually runs this task, so a blocked queue keeps
        // STATE_STOP from the last report.
        MainQueue.getInstance().post { getInstance()?.mainQueueState = STATE_START }
        DataUploadQueue.getInstance().post { getInstance()?.uploadQueueState = STATE_START }
        DbQueue.getInstance().post { getInstance()?.dbQueueState = STATE_START }
        // The delay is 3 * 20 * 1000 = 60000 ms on the main looper. scheduleReport then moves back
        // onto this queue.
        Handler(Looper.getMainLooper()).postDelayed({
            scheduleReport()
        }, 3 * 20 * 1000L)
    }


    /**
     * 启动监控
     */
    fun startMonitoring() {
        // Calls made while started is already true do nothing.
        if (started) {
            return
        }
        started = true
        // A report still pending from before a stop carries the loop on, so no second loop starts.
        post {
            if (!looping) {
                looping = true
                scheduleChecks()
            }
        }
    }

    fun stopMonitoring() {
        started = false
    }

    private fun scheduleReport() {
        getInstance()?.post {
            if (mainQueueState != STATE_START) {
                val state = MainQueue.getInstance().thread.stackTrace.joinToString("\n")
                QualityReporter.getInstance().reportError(4001, state)
            }
            if (uploadQueueState != STATE_START) {
                val state = DataUploadQueue.getInstance().thread.stackTrace.joinToString("\n")
                QualityReporter.getInstance().reportError(4002, state)
            }
            if (dbQueueState != STATE_START) {
                val state = DbQueue.getInstance().thread.stackTrace.joinToString("\n")
                QualityReporter.getInstance().reportError(4003, state)
            }
            // The states are reset only after they are read. A queue that fails to run its next
            // marker within the following 60 s is then reported.
            mainQueueState = STATE_STOP
            uploadQueueState = STATE_STOP
            dbQueueState = STATE_STOP
            // Clearing looping lets a later startMonitoring begin a fresh cycle.
            if (!started) {
                looping = false
                return@post
            }
            getInstance()?.post {
                scheduleChecks()
            }
        }


    }

    companion object {
        const val STATE_STOP = 2
        const val STATE_START = 1

        @Volatile
        private var instance: MonitorQueue? = null


        /**
         * Lazily creates one instance under the class lock. The inner null check stops two racing
         * threads from each creating one.
         */
        fun getInstance(): MonitorQueue? {
            if (instance == null) {
                synchronized(MonitorQueue::class.java) {
                    if (instance == null) {
                        instance = MonitorQueue()
                    }
                }
            }
            return instance
        }
    }

    fun logUploadError(
        code: Int,
        msg: String? = ""
    ){
        QualityReporter.getInstance().reportErrorDetail(code, msg, "throw exception when send meassage to upload data ", QualityReporter.LEVEL_ERROR)
    }

    /**
     * Reports 2015 when limit-ad-tracking is on, and 2016 otherwise or when the lookup throws. The
     * lookup blocks, so it must not run on the main thread.
     */
    fun checkAdvertisingId(context: Context) {
        try {
            val adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context)
            if (adInfo.isLimitAdTrackingEnabled) {
                QualityReporter.getInstance().reportError(2015, "")
            } else {
                QualityReporter.getInstance().reportError(2016, "")
            }
        } catch (e: Exception) {
            QualityReporter.getInstance().reportError(2016, "")
        }
    }
}
