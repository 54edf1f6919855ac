/*
 * Supplies the configured SDK version name and a fresh random UUID string per call.
 */
package ad.event

import app.config.SdkConfig
import java.util.UUID

object SdkInfo {
    fun getSdkVersion(): String = SdkConfig.instance.sdkVersionName

    fun generateUUID(): String = UUID.randomUUID().toString()
}
