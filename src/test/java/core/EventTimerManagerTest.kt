/*
 * Checks that a managed timer's duration leaves out its paused time, and that removing the timer
 * returns it only once.
 */
package core

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import timer.EventTimer

// Event timers
@RunWith(RobolectricTestRunner::class)
class EventTimerManagerTest {
    @Test
    fun durationLeavesOutThePause() {
        val timers = EventTimerManager.instance
        timers.startTimer("play", EventTimer(0))
        timers.updatePauseState("play", 10, true)
        // A second pause while already paused must not move the pause start: 30 − (20 − 10) = 20,
        // where restarting the pause would give 25.
        timers.updatePauseState("play", 15, true)
        timers.updatePauseState("play", 20, false)
        timers.endTimer("play", 30)
        assertEquals(20, timers.removeTimer("play")!!.duration())
        assertNull(timers.removeTimer("play"))
    }
}
