package app.codec

import java.io.ByteArrayOutputStream

/**
 * Base64 with the standard and the URL-safe alphabet, called by Codec.kt and ByteCodec.
 */
object Base64Codec {
    private const val STANDARD = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/"
    private const val URL = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789-_"
    private val standardTable = indexTable(STANDARD)
    private val urlTable = indexTable(URL)

    // The standard alphabet always pads with '='; the URL alphabet pads only when doPadding is set.
    fun encode(src: ByteArray, url: Boolean = false, doPadding: Boolean = false): String {
        val alphabet = if (url) URL else STANDARD
        val out = StringBuilder((src.size + 2) / 3 * 4)
        for (i in src.indices step 3) {
            val n = minOf(3, src.size - i)
            var bits = 0
            for (j in 0 until 3) bits = (bits shl 8) or (if (j < n) src[i + j].toInt() and 0xFF else 0)
            for (j in 0..n) out.append(alphabet[(bits ushr (18 - 6 * j)) and 0x3F])
            if (!url || doPadding) repeat(3 - n) { out.append('=') }
        }
        return out.toString()
    }

    // Characters outside the alphabet, '=' included, are skipped.
    fun decode(str: String, url: Boolean = false): ByteArray {
        val table = if (url) urlTable else standardTable
        val out = ByteArrayOutputStream(str.length * 3 / 4)
        var bits = 0
        var count = 0
        for (c in str) {
            val v = if (c.code < 256) table[c.code] else -1
            if (v < 0) continue
            bits = ((bits shl 6) or v) and 0x3FFF
            count += 6
            if (count >= 8) {
                count -= 8
                out.write((bits ushr count) and 0xFF)
            }
        }
        return out.toByteArray()
    }

    // Decodes the URL-safe alphabet after removing spaces, tabs and line breaks.
    fun decodeUrlSafe(str: String): ByteArray =
        decode(str.filterNot { it == ' ' || it == '\n' || it == '\r' || it == '\t' }, true)
}
