/*
 * Tests BaseQueue, a serial queue with its own thread named after it: tasks run one at a time in
 * posting order, and a throwing task does not stop later ones. It also covers postTaskSuspended,
 * which returns a task's value wrapped in a Result, and chains built with queueAsync.
 */
package app.queue

import app.taskqueue.postTaskSuspended
import app.taskqueue.queueAsync
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.Collections
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

// Serial task queues and coroutine helpers
@RunWith(RobolectricTestRunner::class)
class BaseQueueTest {
    private val queue = BaseQueue("TestQueue")
    private val seen = Collections.synchronizedList(mutableListOf<String>())

    /**
     * The queue is serial, so the latch task runs only after all earlier tasks; five seconds
     * bounds the wait.
     */
    private fun drain() {
        val latch = CountDownLatch(1)
        queue.post { latch.countDown() }
        assertTrue(latch.await(5, TimeUnit.SECONDS))
    }

    @Test
    fun runsInOrderOnItsThreadAndSurvivesAThrowingTask() {
        queue.post { Thread.sleep(50); seen.add("1 " + Thread.currentThread().name) }
        queue.post { throw IllegalStateException("boom") }
        queue.post { seen.add("2 " + Thread.currentThread().name) }
        // post returns before its task runs; the first task's 50 ms sleep keeps the list empty at
        // this point.
        assertTrue(seen.isEmpty())
        drain()
        assertEquals(listOf("1 TestQueue", "2 TestQueue"), seen)
        assertEquals("TestQueue", queue.thread.name)
    }

    @Test
    fun suspendedTasksAndChains() = runBlocking {
        assertEquals(Result.success(42), queue.postTaskSuspended { 42 })
        // With 50 passed and a task that sleeps 500 ms, the Result is a failure.
        assertTrue(queue.postTaskSuspended(50) { Thread.sleep(500); 1 }.isFailure)
        // onSameQueueThen runs on the queue thread with the first step's result, turning 1 into 2.
        val chained = queue.queueAsync { seen.add("first"); 1 } onSameQueueThen { seen.add("then " + Thread.currentThread().name); it + 1 }
        assertEquals(2, chained.await())
        assertEquals(listOf("first", "then TestQueue"), seen)
    }
}
