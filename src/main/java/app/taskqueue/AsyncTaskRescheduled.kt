/*
 * Pairs a Deferred with its queue, so onSameQueueThen starts each follow-up step in that queue's
 * scope with the previous awaited value.
 */
package app.taskqueue

import app.queue.BaseQueue
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async

class AsyncTaskRescheduled<T>(val deferred: Deferred<T>, val queue: BaseQueue) {
    suspend fun await() = deferred.await()

    infix fun <O> onSameQueueThen(block: suspend CoroutineScope.(T) -> O) =
        AsyncTaskRescheduled(queue.async {
            block(deferred.await())
        }, queue)
}
