/*
 * Checks WriteOnceDelegate. The first assignment sticks; later ones, null included, are ignored
 * and each logged under Logger.TAG with a message starting "illegal value". Reading before any
 * write throws IllegalStateException.
 */
package app.device

import app.log.Logger
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class WriteOnceDelegateTest {
    private class Holder {
        var name: String? by WriteOnceDelegate()
    }

    @Test
    fun keepsFirstValueAndLogsLaterWrites() {
        val holder = Holder()
        holder.name = "first"
        holder.name = "second"
        holder.name = null
        assertEquals("first", holder.name)
        assertEquals(2, ShadowLog.getLogsForTag(Logger.TAG).count { it.msg.startsWith("illegal value") })
    }

    @Test(expected = IllegalStateException::class)
    fun readBeforeWriteThrows() {
        Holder().name
    }
}
