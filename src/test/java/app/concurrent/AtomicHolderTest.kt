/*
 * Checks that AtomicHolder's exposed reference is the storage getValue reads, so a compareAndSet
 * through it is visible.
 */
package app.concurrent

import org.junit.Assert.assertEquals
import org.junit.Test

class AtomicHolderTest {
    @Test
    fun compareAndSetThroughReferenceIsSeenByGetValue() {
        val holder = AtomicHolder("a")
        holder.setValue("b")
        holder.reference.compareAndSet("b", "c")
        assertEquals("c", holder.getValue())
    }
}
