/*
 * Keeps EventTimer objects by event name in one shared instance, and every access locks on the
 * map. startTimer registers a timer, updatePauseState and endTimer forward to it, and removeTimer
 * hands it back while taking it out. discardTimer and clearTimers drop timers without returning
 * them.
 */
package core

import app.log.Logger
import timer.EventTimer
import java.util.HashMap

class EventTimerManager {

    companion object {
        const val TAG = "DataTower"
        private val lazyInstance = lazy(LazyThreadSafetyMode.SYNCHRONIZED) { EventTimerManager() }
        val instance: EventTimerManager by lazyInstance
    }

    /**
     * All methods synchronize on this map instance.
     */
    private var timers: MutableMap<String, EventTimer> = HashMap()

    fun removeTimer(eventName: String): EventTimer? {
        synchronized(timers) {
            val result = timers[eventName]
            timers.remove(eventName)
            return result
        }
    }

    fun endTimer(eventName: String, millis: Long) {
        synchronized(timers) {
            val eventTimer: EventTimer? = timers[eventName]
            // Ending leaves the timer in the map; removeTimer is what takes it out.
            eventTimer?.end(millis)
            Logger.log(TAG, "$eventName end timer")
        }
    }

    fun updatePauseState(eventName: String, millis: Long, pause: Boolean) {
        try {
            synchronized(timers) {
                val eventTimer: EventTimer? = timers[eventName]
                // Calls that ask for the state the timer already has are ignored, so repeated
                // pauses don't restart its bookkeeping.
                if (null != eventTimer && eventTimer.isPaused() != pause) {
                    eventTimer.updateState(pause, millis)
                    Logger.log(
                        TAG,
                        "$eventName update Timer State, isPause :$pause"
                    )
                }
            }
        } catch (e: Exception) {
        }

    }

    fun startTimer(eventName: String, eventTimer: EventTimer) {
        synchronized(timers) {
            // A second start with the same name replaces the earlier timer.
            timers.put(eventName, eventTimer)
            Logger.log(TAG, "$eventName start timer")
        }
    }

    fun clearTimers() {
        try {
            synchronized(timers) {
                timers.clear()
            }
        } catch (e: Exception) {}
    }

    fun discardTimer(eventName: String) {
        synchronized(timers) {
            timers.remove(eventName)
        }
    }

}
