/*
 * Pins the Base64 and hex helpers. It covers the standard alphabet with padding, the URL-safe
 * alphabet that pads only when asked, decoding that skips characters outside the alphabet,
 * odd-length hex, hex in either case, and the character index table.
 */
package app.codec

import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Test

class CodecTest {
    @Test
    fun encodesAndDecodesBase64() {
        assertEquals("TWFu", "Man".toByteArray().encodeToString())
        assertEquals("Man", String(ByteCodec.decode(ByteCodec.encode("Man".toByteArray()))))
    }

    @Test
    fun standardAlphabetAlwaysPadsUrlAlphabetOnlyOnRequest() {
        // The bytes 0xFB 0xFF are 16 bits, split as 111110 111111 1111(00): indexes 62, 63 and 60.
        // So both alphabet-specific characters appear, followed by one pad.
        val bytes = byteArrayOf(-5, -1)
        assertEquals("+/8=", bytes.encodeWith())
        assertEquals("-_8", bytes.encodeUrlSafe())
        assertEquals("-_8=", bytes.encodeWith(urlSafe = true, padding = true))
    }

    @Test
    fun decodeSkipsForeignCharactersAndWhitespace() {
        assertArrayEquals(byteArrayOf(-5, -1), "+/8=".decodeBytes())
        // Newline, space and tab are dropped, leaving -_8 to decode.
        assertArrayEquals(byteArrayOf(-5, -1), "-_\n 8\t".decodeBytes(urlSafe = true, padding = true))
        assertEquals("Man", String("TW\r\nFu".decodeStripped()))
    }

    @Test
    fun decodeBytesTakesTheAlphabetFromUrlSafeWhateverThePadding() {
        // urlSafe alone picks the URL alphabet without padding; padding alone keeps the standard
        // alphabet.
        assertArrayEquals(byteArrayOf(-5, -1), "-_8".decodeBytes(urlSafe = true))
        assertArrayEquals(byteArrayOf(-5, -1), "+/8=".decodeBytes(padding = true))
    }

    @Test
    fun hexDecodesPairsAndRejectsNonHex() {
        assertArrayEquals(byteArrayOf(63), HexCodec.decode("3f"))
        // Odd length: only the pair ab is decoded and the trailing c is dropped.
        assertArrayEquals(byteArrayOf(-85), HexCodec.decode("abc"))
        assertEquals("3fab", HexCodec.encode(byteArrayOf(63, -85)))
        assertEquals("3FAB", HexCodec.encodeUpperHex(byteArrayOf(63, -85)))
        val sb = StringBuilder()
        // Only the low byte of 0x1AB is written, as two hex digits.
        HexCodec.appendNibble(sb, 0x1AB)
        assertEquals("ab", sb.toString())
        try {
            HexCodec.decode("zz"); throw AssertionError()
        } catch (expected: IllegalStateException) {
        }
    }

    @Test
    fun indexTableLastPositionWins() {
        // a appears at 0 and 2, and the later index is kept; c is absent and maps to -1.
        val table = indexTable("aba")
        assertEquals(2, table['a'.code])
        assertEquals(-1, table['c'.code])
    }
}
