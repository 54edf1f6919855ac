/*
 * Guesses emulator use from build fingerprint, model, hardware and product strings. One match is
 * enough.
 */
package app.device

import android.os.Build

object SimulatorInfo {
    fun isSimulator(): Boolean =
        Build.FINGERPRINT.startsWith("generic") || Build.FINGERPRINT.contains("emulator") ||
                Build.MODEL.contains("Emulator") || Build.MODEL.contains("Android SDK built for") ||
                Build.HARDWARE == "goldfish" || Build.HARDWARE == "ranchu" || Build.PRODUCT.contains("sdk")
}
