/*
 * Pins the byte and int helpers: big-endian packing and unpacking, byte extraction, little-endian
 * reads, rotations, in-place XOR and IV copying.
 */
package app.crypto

import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Test

class CryptoToolsTest {
    @Test
    fun intsRoundTripThroughBigEndianBytes() {
        val bytes = intArrayOf(0x12345678, -1).intsToBytes()
        assertArrayEquals(byteArrayOf(0x12, 0x34, 0x56, 0x78, -1, -1, -1, -1), bytes)
        assertArrayEquals(intArrayOf(0x12345678, -1), bytes.bytesToInts())
        // Ten bytes give two ints; the two leftover bytes do not form a third.
        assertEquals(2, ByteArray(10).bytesToInts().size)
        // extractByte shifts right by the given bit count and keeps the low byte: 0x12345678
        // shifted by 8 is 0x123456, whose low byte is 0x56.
        assertEquals(0x56, 0x12345678.extractByte(8))
    }

    @Test
    fun readIntLEAndRotationsDoWhatTheirNamesSay() {
        assertEquals(0x78563412, byteArrayOf(0x12, 0x34, 0x56, 0x78).readIntLE(0))
        // Rotating right by one carries bit 0 of 0x80000001 to bit 31, next to the bit shifted
        // down from it, giving 0xC0000000.
        assertEquals(0xC0000000.toInt(), 0x80000001.toInt().rotateRight(1))
        assertEquals(0x00000006, 0x00000003.rotateLeft(1))
        assertEquals(0x12345678, 0x12345678.rotateRight(0))
        assertEquals(0x12345678, 0x12345678.rotateLeft(0))
    }

    @Test
    fun xorOverwritesOnlyTheReceiver() {
        val a = byteArrayOf(1, 2, 3)
        val b = byteArrayOf(3, 3)
        // XOR starts at offset 1 of the receiver and covers b's length: 2 xor 3 = 1 and 3 xor 3 =
        // 0.
        a.xorBytes(1, b)
        assertArrayEquals(byteArrayOf(1, 1, 0), a)
        assertArrayEquals(byteArrayOf(3, 3), b)
        val ints = intArrayOf(5, 5)
        ints.xorInts(1, intArrayOf(1))
        assertArrayEquals(intArrayOf(5, 4), ints)
    }

    @Test
    fun ivIsTruncatedShortOrMissingRejected() {
        // Longer input is cut to the requested length. Shorter input throws
        // IllegalArgumentException, and null throws NotImplementedError.
        assertArrayEquals(byteArrayOf(1, 2), byteArrayOf(1, 2, 3).copyIv(2))
        try {
            byteArrayOf(1).copyIv(2); throw AssertionError()
        } catch (expected: IllegalArgumentException) {
        }
        try {
            (null as ByteArray?).copyIv(2); throw AssertionError()
        } catch (expected: NotImplementedError) {
        }
    }
}
