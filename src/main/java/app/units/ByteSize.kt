/*
 * Wraps a byte count held as a Double. The companion factories scale input by powers of 1024, and
 * arithmetic returns new values. toString picks the largest unit that reaches at least one and
 * rounds it to one decimal.
 */
package app.units

import kotlin.math.pow
import kotlin.math.roundToLong

@JvmInline
value class ByteSize private constructor(val bytes: Double) {

    companion object {
        fun ofBytes(bytes: Double): ByteSize = ByteSize(bytes)
        fun ofBytes(bytes: Int): ByteSize = ByteSize(bytes.toDouble())
        fun ofBytes(bytes: Long): ByteSize = ByteSize(bytes.toDouble())
        fun ofBytes(number: Number): ByteSize = ByteSize(number.toDouble())
        fun ofKilobytes(number: Number): ByteSize = ofBytes(number.toDouble() * 1024)
        fun ofMegabytes(number: Number): ByteSize = ofBytes(number.toDouble() * 1024 * 1024)
        fun ofGigabytes(number: Number): ByteSize = ofBytes(number.toDouble() * 1024 * 1024 * 1024)
        val ZERO: ByteSize = ofBytes(0L)
    }

    operator fun plus(other: ByteSize): ByteSize = ofBytes(bytes + other.bytes)
    operator fun minus(other: ByteSize): ByteSize = ofBytes(bytes - other.bytes)
    operator fun times(number: Number): ByteSize = ofBytes(bytes * number.toDouble())
    operator fun div(number: Number): ByteSize = ofBytes(bytes / number.toDouble())
    /**
     * Dividing two sizes gives a plain ratio, and a zero divisor gives Infinity or NaN instead of
     * throwing.
     */
    operator fun div(other: ByteSize): Double = bytes / other.bytes

    operator fun rem(other: ByteSize): ByteSize = ofBytes(bytes % other.bytes)

    // Negates the whole-byte count
    operator fun unaryMinus(): ByteSize = ofBytes(-longBytes)

    /**
     * Truncates toward zero, so 1.9 bytes becomes 1.
     */
    val longBytes: Long get() = bytes.toLong()
    val kilobytes: Double get() = bytes / 1024.0
    val megabytes: Double get() = bytes / (1024.0 * 1024.0)
    val gigabytes: Double get() = bytes / (1024.0 * 1024.0 * 1024.0)

    override fun toString(): String {
        // Negative sizes fail every unit check and print as whole bytes.
        return when {
            // Example: 1536 MB is 1.5 gigabytes and prints as 1.5 GB.
            gigabytes >= 1 -> "${gigabytes.roundTo(1)} GB"
            megabytes >= 1 -> "${megabytes.roundTo(1)} MB"
            kilobytes >= 1 -> "${kilobytes.roundTo(1)} KB"
            else -> "$longBytes B"
        }
    }

    private fun Double.roundTo(decimals: Int): Double {
        val factor = 10.0.pow(decimals)
        // For 2.46 with one decimal, 24.6 rounds to 25, and 25 / 10 gives 2.5.
        return (this * factor).roundToLong() / factor
    }
}
