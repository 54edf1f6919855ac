package app.queue

import app.log.logException
import java.util.concurrent.Executor
import java.util.concurrent.LinkedBlockingQueue
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.asCoroutineDispatcher

/**
 * A serial task queue: one worker thread named after the queue runs the posted tasks one at a
 * time, first in first out. A throwing task is logged and the worker goes on. As a coroutine
 * scope it dispatches onto the same thread, under a supervisor job.
 */
open class BaseQueue(name: String) : CoroutineScope {
    private val tasks = LinkedBlockingQueue<() -> Unit>()

    val thread: Thread = Thread({
        while (true) {
            val task = tasks.take()
            try {
                task()
            } catch (e: Exception) {
                e.logException()
            }
        }
    }, name).apply {
        isDaemon = true
        start()
    }

    override val coroutineContext: CoroutineContext =
        SupervisorJob() + Executor { post { it.run() } }.asCoroutineDispatcher() +
                CoroutineExceptionHandler { _, e -> (e as? Exception)?.logException() }

    /** Enqueues the task and returns at once. */
    fun post(task: () -> Unit) {
        tasks.put(task)
    }
}
