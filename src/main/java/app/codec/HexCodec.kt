/*
 * Converts bytes to hexadecimal text and back. Every encoder splits each byte into its high and
 * low four bits and maps each through a digit lambda, lowercase unless an upper variant is called,
 * either into a new string or onto a caller's Appendable. Decoding walks the text two characters
 * at a time and stops at length / 2, so an odd trailing character is ignored.
 */
package app.codec

object HexCodec {
    fun encode(source: ByteArray): String {
        return encodeLowerHex(source)
    }

    fun encodeTo(source: ByteArray, out: Appendable) {
        appendLowerHex(source, out)
    }

    fun toHex(source: ByteArray): String = encode(source)

    fun encodeLowerHex(source: ByteArray): String =
        buildDigits(source) { it.toLowerDigit() }

    fun appendLowerHex(source: ByteArray, out: Appendable) {
        appendDigits(source, out) { it.toLowerDigit() }
    }

    fun encodeUpperHex(source: ByteArray): String =
        buildDigits(source) { it.toUpperDigit() }

    fun appendUpperHex(source: ByteArray, out: Appendable) {
        appendDigits(source, out) { it.toUpperDigit() }
    }

    /**
     * Writes the two digits of the low eight bits of value, so 0x1AB gives "ab".
     */
    fun appendNibble(out: Appendable, value: Int) {
        out.append((value ushr 4 and 0x0F).toLowerDigit())
        out.append((value and 0x0F).toLowerDigit())
    }

    /**
     * The destination must hold at least hex.length / 2 bytes; a non-hex character throws
     * IllegalStateException from digitValue, and bytes decoded before it stay written.
     */
    fun decodeInto(hex: String, destination: ByteArray = ByteArray(hex.length / 2)): ByteArray {
        hex.parseHexEach { index, value ->
            destination[index] = value
        }
        return destination
    }

    fun decode(hex: String): ByteArray = decodeInto(hex)

    fun isHexDigit(char: Char): Boolean = char.tryDigitValue() >= 0

    inline fun String.parseHexEach(action: (index: Int, value: Byte) -> Unit) {
        for (index in 0 until length / 2) {
            val high = this[index * 2].digitValue()
            val low = this[index * 2 + 1].digitValue()

            action(index, ((high shl 4) or low).toByte())
        }
    }

    fun Char.digitValue(): Int {
        val value = tryDigitValue()
        check(value >= 0) { "Invalid hex digit '$this'" }
        return value
    }

    // Returns -1 for characters that are not hex digits.
    fun Char.tryDigitValue(): Int = when (this) {
        in '0'..'9' -> this - '0'
        in 'a'..'f' -> this - 'a' + 10
        in 'A'..'F' -> this - 'A' + 10
        else -> -1
    }

    /**
     * Expects 0..15; 11 gives 11 - 10 + 97 = 98, which is 'b'.
     */
    fun Int.toLowerDigit(): Char = (if (this >= 10) this - 10 + 'a'.code else this + '0'.code).toChar()

    fun Int.toUpperDigit(): Char = (if (this >= 10) this - 10 + 'A'.code else this + '0'.code).toChar()

    private inline fun appendDigits(source: ByteArray, out: Appendable, digit: (Int) -> Char) {
        source.forEach { byte ->
            val value = byte.toInt() and 0xFF
            out.append(digit(value ushr 4 and 0x0F))
            out.append(digit(value and 0x0F))
        }
    }

    private inline fun buildDigits(source: ByteArray, digit: (Int) -> Char): String =
        buildString(source.size * 2) {
            source.forEach { byte ->
                val value = byte.toInt() and 0xFF
                append(digit(value ushr 4 and 0x0F))
                append(digit(value and 0x0F))
            }
        }
}
