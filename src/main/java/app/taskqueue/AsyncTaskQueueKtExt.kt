/*
 * Extensions that run suspend tasks through a BaseQueue, which the async and launch calls show is
 * a CoroutineScope. Each task runs inside runBlocking, so it holds its queue thread until it
 * finishes, and queueAsync wraps the Deferred for chaining.
 */
package app.taskqueue

import app.queue.BaseQueue
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

suspend fun <T> BaseQueue.postTaskSuspended(timeoutMs: Long? = 10000, task: suspend CoroutineScope.() -> T): Result<T> {
    val latch = CountDownLatch(1)
    // Returned unchanged if the latch times out or the wait is interrupted before the posted block
    // finishes.
    var result: Result<T> = Result.failure(InterruptedException())

    return suspendCoroutine {
        post {
            result = runCatching {
                runBlocking {
                    task()
                }
            }
            latch.countDown()
        }
        // Blocks the calling thread, not just the coroutine, for up to timeoutMs (10 seconds by
        // default), or with no limit when it is null.
        try {
            if (timeoutMs != null)
                latch.await(timeoutMs, TimeUnit.MILLISECONDS)
            else
                latch.await()
        } catch (_: InterruptedException) {
            // ignored; result stays a failure unless the task already finished
        }
        it.resume(result)
    }
}

fun <T> BaseQueue.asyncSequential(task: suspend CoroutineScope.() -> T) = async {
    runBlocking {
        task()
    }
}

fun <T> BaseQueue.asyncSequentialCatching(task: suspend CoroutineScope.() -> T) =
    asyncSequential { runCatching { task() } }

fun <T> BaseQueue.queueAsync(block: suspend CoroutineScope.() -> T) =
    AsyncTaskRescheduled(asyncSequential(block), this)

fun <T> BaseQueue.launchSequential(task: suspend CoroutineScope.() -> T) = launch {
    runBlocking {
        task()
    }
}
