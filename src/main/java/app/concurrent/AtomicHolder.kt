/*
 * Holds a value in an AtomicReference so threads read and replace it atomically.
 */
package app.concurrent

import java.util.concurrent.atomic.AtomicReference

class AtomicHolder<T>(initial: T) {
    val reference = AtomicReference(initial)
    fun getValue(): T = reference.get()
    fun setValue(value: T) = reference.set(value)
}
