/*
 * Wraps Base64Codec in ByteArray and String extensions that choose URL-safe and padding options,
 * and builds tables that map a character code to its position in an alphabet.
 */
package app.codec

fun indexTable(alphabet: String): IntArray = buildIndexTable(alphabet)

fun ByteArray.encodeToString(): String = Base64Codec.encode(this)

fun ByteArray.encodeUrlSafe(): String = Base64Codec.encode(this, true)

fun ByteArray.encodeWith(urlSafe: Boolean = false, padding: Boolean = false): String =
    Base64Codec.encode(this, urlSafe, padding)

fun String.decodeBytes(urlSafe: Boolean = false, padding: Boolean = false): ByteArray =
    if (urlSafe) Base64Codec.decodeUrlSafe(this) else Base64Codec.decode(this)

fun String.decodeStripped(urlSafe: Boolean = false): ByteArray =
    Base64Codec.decode(this.replace(" ", "").replace("\n", "").replace("\r", ""), urlSafe)

private fun buildIndexTable(alphabet: String): IntArray {
    // Codes outside the alphabet stay -1; for alphabet "AB", slot 65 gets 0 and slot 66 gets 1.
    val table = IntArray(256) { -1 }
    for (i in alphabet.indices) {
        table[alphabet[i].code] = i
    }
    return table
}
