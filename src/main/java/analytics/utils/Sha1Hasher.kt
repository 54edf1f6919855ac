/*
 * Hashes strings to lowercase hexadecimal SHA-1 through one lazily created shared instance, whose
 * creation is synchronised so concurrent first calls get the same object; hashSha1 digests the
 * string's UTF-8 bytes and hands them to toHex.
 */
package analytics.utils

import com.roiquery.quality.QualityReporter
import java.security.MessageDigest

class Sha1Hasher {

    companion object {
        val instance: Sha1Hasher by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            Sha1Hasher()
        }

    }

    fun hashSha1(data: String): String {
        var hashText = ""
        try {
            val md: MessageDigest = MessageDigest.getInstance("SHA-1")
            val sha1hash: ByteArray = md.digest(data.toByteArray())
            hashText = toHex(sha1hash)
        } catch (e: Exception) {
            // On failure the error is reported with code 1005 and an empty string is returned.
            QualityReporter.instance.reportQualityMessage(1005, e.message, "throw exception when sdk init ")
        }
        return hashText
    }

    fun toHex(bytes: ByteArray): String {
        val formatted = StringBuilder()
        for (b in bytes) {
            // Masking with 0xFF turns negative bytes positive and one-digit values get a leading
            // zero, so -1 gives "ff", 10 gives "0a", and 20 bytes give 40 characters.
            val hex = Integer.toHexString(b.toInt() and 0xFF)
            if (hex.length == 1) {
                formatted.append("0")
            }
            formatted.append(hex)
        }
        return formatted.toString()
    }


}
