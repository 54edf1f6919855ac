/*
 * Checks how ByteSize prints itself and how its arithmetic behaves.
 */
package app.units

import org.junit.Assert.assertEquals
import org.junit.Test

class ByteSizeTest {
    @Test
    fun printsLargestUnitWithOneDecimal() {
        assertEquals("1.5 KB", ByteSize.ofBytes(1536).toString())
        assertEquals("1023 B", ByteSize.ofBytes(1023).toString())
        // A negative count stays in bytes instead of being scaled to KB.
        assertEquals("-2048 B", ByteSize.ofBytes(-2048).toString())
        assertEquals("1.5 GB", ByteSize.ofGigabytes(1.5).toString())
        assertEquals("2.0 MB", (ByteSize.ofMegabytes(1) * 2).toString())
        // 1.25 KB prints as 1.3 KB, so a half rounds upward.
        assertEquals("1.3 KB", ByteSize.ofKilobytes(1.25).toString())
    }

    @Test
    fun arithmeticFollowsDoubleRules() {
        // Division yields a Double, so dividing by ZERO gives positive infinity rather than an
        // exception; longBytes drops the fraction toward zero, so 1536.9 gives 1536 and the
        // negated -1.7 gives 1.
        assertEquals(Double.POSITIVE_INFINITY, ByteSize.ofBytes(1) / ByteSize.ZERO, 0.0)
        assertEquals(1536L, ByteSize.ofBytes(1536.9).longBytes)
        assertEquals(1L, (-ByteSize.ofBytes(-1.7)).longBytes)
    }
}
