/*
 * Checks the packed-value factories and their named accessors: each alias reads its own slot. A
 * sextet built from six floats reads 0 from i0, floatPairOf equals the FloatPair constructor, and
 * short4PackOf keeps the sign of -1 in s3.
 */
package app.geom

import org.junit.Assert.assertEquals
import org.junit.Test

class GeomTest {
    @Test
    fun aliasesReadTheirSlots() {
        val sextet = floatSextetIntOf(1f, 2f, 3f, 4f, 5f, 6f)
        assertEquals(0, sextet.i0)
        assertEquals(6f, sextet.f5)
        assertEquals(8f, floatQuadOf(1f, 2f, 3f, 4f, 5f, 6f, 7f, 8f).f7)
        assertEquals(7f, floatSeptetOf(1f, 2f, 3f, 4f, 5f, 6f, 7f).f6)
        val quad = intQuadOf(1, 2, 3, 4)
        assertEquals(listOf(1, 2, 3, 4), listOf(quad.i0, quad.i1, quad.i2, quad.i3))
        assertEquals(2, intPairOf(1, 2).i1)
        assertEquals(4f, floatQuad4Of(1f, 2f, 3f, 4f).f3)
        assertEquals(floatPairOf(1f, 2f), FloatPair(1f, 2f))
        assertEquals((-1).toShort(), short4PackOf(0, 0, 0, -1).s3)
    }
}
