/*
 * Checks that the queue watchdog reports a queue that stays blocked through two check rounds,
 * using Robolectric's paused main looper as the clock. drain waits for markers posted to a queue.
 * round lets the other two queues answer, moves the main looper 60 seconds ahead and then drains
 * the watchdog's own queue. reports picks the log lines that carry a given code.
 */
package app.taskqueue

import analytics.AnalyticsSdk
import android.app.Application
import android.os.Looper
import app.queue.BaseQueue
import app.queue.DataUploadQueue
import app.queue.DbQueue
import app.queue.MainQueue
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLog
import org.robolectric.util.ReflectionHelpers
import java.time.Duration
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

// The queue watchdog, started by the SDK's init
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class MonitorQueueTest {
    private val monitor = MonitorQueue.getInstance()!!

    /**
     * Two markers are posted one after the other, so the second runs only after any task that
     * earlier tasks posted to the same queue; each wait fails the test after 5 s.
     */
    private fun drain(queue: BaseQueue) = repeat(2) {
        val latch = CountDownLatch(1)
        queue.post { latch.countDown() }
        assertTrue(latch.await(5, TimeUnit.SECONDS))
    }

    /**
     * The trailing space stops a code from matching a longer one that starts with it, such as 4001
     * inside 40010.
     */
    private fun reports(code: Int) = ShadowLog.getLogs().filter { it.msg.contains("code=$code ") }

    private fun round() {
        drain(DbQueue.getInstance()) // the round's markers on queues that are not blocked run, as within 60 s
        drain(DataUploadQueue.getInstance())
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60))
        // The watchdog's queue is drained last, so whatever the 60-second step handed it has run
        // before the round ends.
        drain(monitor)
    }

    @Test
    fun reportsAQueueBlockedThroughARound() {
        val release = CountDownLatch(1)
        // This task holds the main queue until release is counted down at the end of the test.
        MainQueue.getInstance().post { release.await() }
        monitor.stopMonitoring() // a new process: neither the watchdog nor the SDK has started
        ReflectionHelpers.setField(monitor, "looping", false)
        ReflectionHelpers.setStaticField(AnalyticsSdk::class.java, "initialized", false)
        AnalyticsSdk.init(RuntimeEnvironment.getApplication())
        drain(monitor)
        round()
        // One round is not enough for a report; after the second the main queue's marker still has
        // not run, so exactly one 4001 report appears, carrying the blocked thread's stack.
        assertTrue(reports(4001).isEmpty())
        round()
        assertEquals(1, reports(4001).size)
        assertTrue(reports(4001)[0].msg.contains("CountDownLatch.await"))
        assertTrue(reports(4002).isEmpty() && reports(4003).isEmpty())

        monitor.stopMonitoring()
        round() // the check already scheduled still reports once
        round()
        assertEquals(2, reports(4001).size)
        // Unblocks the main queue and waits for it, so the held task does not outlive the test.
        release.countDown()
        drain(MainQueue.getInstance())
    }

    @Test
    fun advertisingIdOnTheHost() {
        monitor.checkAdvertisingId(RuntimeEnvironment.getApplication())
        // On the Robolectric host the check ends with exactly one 2016 report.
        assertEquals(1, reports(2016).size)
    }
}
