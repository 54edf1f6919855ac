/*
 * Keeps a server-clock reference made of a server timestamp and the SystemClock.elapsedRealtime
 * reading taken when it was set, so later server times come from adding monotonic elapsed time
 * rather than trusting the wall clock. One lazily created instance holds these values behind a
 * read/write lock. startSync runs runSync on a new thread, which either loads stored values or
 * posts a sync request and hands the returned time to setVerifyTime. That method persists the new
 * values or restores stored ones, after which currentServerTime and computeServerTime turn elapsed
 * readings into server time.
 */
package analytics.utils

import ad.event.SdkInfo
import android.os.SystemClock
import app.net.ApiRequest
import app.net.ApiResponse
import event.EventClient
import com.roiquery.quality.QualityAction
import config.AppHolder
import core.Core
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.locks.ReentrantReadWriteLock
import kotlin.math.abs
import kotlinx.coroutines.runBlocking
import request.RequestType
import storage.TimeStorage
import monitor.ActionTracker

/**
 * Class that manages the calibration of the reference times.
 **/
class TimeCalibration private constructor() {

    /**
     * server time when calibrated.
     */
    @Volatile
    private var serverTime: Long = 0

    /**
     * elapsedRealtime when calibrated.
     */
    @Volatile
    private var elapsedBaseline: Long = 0

    /**
     * local time when calibrated.
     */
    private var localTime: Long = 0

    /**
     * read/write lock guarding the calibration values
     */
    private val lock = ReentrantReadWriteLock()

    /**
     * whether a sync with the server is in progress
     */
    var syncing = AtomicBoolean(false)

    /**
     * app generated uuid value
     */
    val uuid: String = SdkInfo.generateUUID()

    /**
     * Resets the stored calibration values if the check passes.
     */
    init {
        // When the token check passes, the stored server time and baseline are cleared before any
        // sync; when it fails they are kept for setVerifyTimeForSubProcess to load.
        if (DeviceInfo.hasToken(AppHolder.getInstance().token)) {
            TimeStorage.getInstance()?.setServerTime(ZERO)
            TimeStorage.getInstance()?.setElapsedBaseline(ZERO)
        }
    }


    /**
     * Calibrates local elapsed reference time based on the server time
     * and returns the calibrated server time.
     *
     * @param baseTime local elapsed reference time
     * @return calibrated server time
     */
    fun currentServerTime(baseTime: Long): Long {
        lock.readLock().lock()
        // With no baseline yet, the current elapsed reading becomes the baseline, so there is no
        // earlier point to map back to.
        if (elapsedBaseline == ZERO) {
            elapsedBaseline = SystemClock.elapsedRealtime()
        }
        val currentSysTime = if (baseTime == ZERO) { SystemClock.elapsedRealtime() } else { baseTime }
        // A base time is mapped from the reference by its distance to the baseline. For example,
        // serverTime 1,000,000 and baseline 50,000 give 998,000 for baseTime 48,000 and 1,002,000
        // for 52,000. A zero base time gets the server time for the current moment instead.
        val result = if (baseTime != ZERO) {
            serverTime - (elapsedBaseline - currentSysTime)
        } else {
            computeServerTime()
        }
        lock.readLock().unlock()
        return result
    }


    /**
     * Returns the local time recorded at calibration.
     */
    fun getLocalTime(): Long {
        lock.readLock().lock()
        val result = localTime
        lock.readLock().unlock()
        return result
    }

    /**
     * Calibrates based on the passed verify time.
     */
    fun setVerifyTime(time: Long) {
        lock.writeLock().lock()
        // Calibration happens once; after serverTime is nonzero, later calls change nothing.
        if (serverTime == ZERO) {
            // runBlocking holds the calling thread, under the write lock, until both stored values
            // resolve.
            val storedServerTime = runBlocking { TimeStorage.getInstance()?.getServerTimeDeferred()?.deferred?.await() }
            val storedBaseline = runBlocking { TimeStorage.getInstance()?.getElapsedBaselineDeferred()?.deferred?.await() }
            // A missing stored time counts as zero. The passed time wins only if it is more than
            // 5000 ms past the stored one; otherwise, for example stored 10,000 and time 12,000,
            // the stored pair is reused and time is dropped.
            if (time - (storedServerTime ?: ZERO) > 5000) {
                serverTime = time
                localTime = System.currentTimeMillis()
                elapsedBaseline = SystemClock.elapsedRealtime()
                TimeStorage.getInstance()?.setServerTime(serverTime)
                TimeStorage.getInstance()?.setElapsedBaseline(elapsedBaseline)
            } else {
                serverTime = storedServerTime ?: ZERO
                elapsedBaseline = storedBaseline ?: ZERO
            }
        }
        lock.writeLock().unlock()
    }

    /**
     * Starts a new thread that runs runSync().
     */
    fun startSync() {
        // Every call starts a new thread; overlapping runs are filtered by the syncing flag inside
        // runSync.
        Thread { runSync(this) }.start()
    }

    /**
     * get serverTime
     */
    fun getServerTime(): Long {
        lock.readLock().lock()
        val result = serverTime
        lock.readLock().unlock()
        return result
    }

    fun elapsedRealtime(): Long = SystemClock.elapsedRealtime()

    fun getElapsedBaseline(): Long {
        lock.readLock().lock()
        val result = elapsedBaseline
        lock.readLock().unlock()
        return result
    }

    /**
     * Calculates and returns the server time based on the
     * server time and baseline set at the time of calibration.
     */
    fun computeServerTime() : Long {
        lock.readLock().lock()
        // Zero means uncalibrated. Otherwise elapsed time since the baseline is added: server
        // 1,000,000, baseline 50,000 and now 53,000 give 1,003,000.
        val result = if (serverTime == ZERO) {
            ZERO
        } else if (elapsedBaseline == ZERO) {
            serverTime
        } else {
            val interval = SystemClock.elapsedRealtime() - elapsedBaseline
            serverTime + interval
        }
        lock.readLock().unlock()
        return result
    }

    /**
     * Whether the calibrated server time is within five minutes of the local time.
     */
    fun isCalibrated(): Boolean {
        lock.readLock().lock()
        // currentServerTime can set a baseline before any sync, so a zero server time also means
        // uncalibrated.
        if (elapsedBaseline == ZERO || serverTime == ZERO) {
            lock.readLock().unlock()
            return false
        }
        // localTime is assigned only when a fresh server time is accepted, so after a restore from
        // storage it keeps its earlier value; 300000 ms is the five-minute bound.
        val result = abs(serverTime - localTime) < 300000L
        lock.readLock().unlock()
        return result
    }

    /**
     * Loads both stored values unconditionally, overwriting memory, with no five-second comparison
     * and no persistence.
     */
    private fun setVerifyTimeForSubProcess() {
        lock.writeLock().lock()
        val storedServerTime = runBlocking { TimeStorage.getInstance()?.getServerTimeDeferred()?.deferred?.await() }
        val storedBaseline = runBlocking { TimeStorage.getInstance()?.getElapsedBaselineDeferred()?.deferred?.await() }
        serverTime = storedServerTime ?: ZERO
        elapsedBaseline = storedBaseline ?: ZERO
        lock.writeLock().unlock()
    }


    companion object {
        /**
         * zero value
         */
        private const val ZERO = 0L

        /**
         * The instance is created once, on the first call, under synchronized lazy initialization.
         */
        fun getInstance(): TimeCalibration = instanceHolder.value
        private val instanceHolder: Lazy<TimeCalibration> = lazy(LazyThreadSafetyMode.SYNCHRONIZED) { TimeCalibration() }
        /**
         * Sends a request to the server to ask for a verification time to start time calibration.
         */
        private fun runSync(calibration: TimeCalibration) {
            // Runs only while uncalibrated, and returns at once if another run has already set the
            // syncing flag; the flag is tested and set in one step.
            if (calibration.serverTime == ZERO) {
                if (!calibration.syncing.compareAndSet(false, true)) return
                val beginTime = System.currentTimeMillis()
                ActionTracker.track(QualityAction.GETSRVTIMEBEGIN, beginTime)
                var response: ApiResponse?
                if (!DeviceInfo.hasToken(AppHolder.getInstance().token)) {
                    calibration.setVerifyTimeForSubProcess()
                    calibration.syncing.set(false)
                    return
                }
                // Posts an empty JSON array with up to three retries; a null response or zero
                // server time leaves calibration unchanged, and the flag is still cleared so a
                // later startSync can retry.
                val req = ApiRequest.Builder(RequestType.POST_SYNC, Core.getInstance()?.baseUrl())
                req.body = "[]"
                req.retries = 3
                response = req.execute()
                if (response != null && response.serverTime != ZERO) {
                    calibration.setVerifyTime(response.serverTime)
                    if (EventClient.isReady()) {
                        Core.getInstance()?.report()
                    }
                }
                calibration.syncing.set(false)
                // The end event is recorded only on the network path; the early returns skip it.
                ActionTracker.track(QualityAction.GETSRVTIMEEND, System.currentTimeMillis())
            }
        }
    }
}
