/*
 * Mutable SDK configuration with defaults for subclasses; mContext is lateinit, so reading it
 * before assignment throws UninitializedPropertyAccessException.
 */
package app.settings

import android.content.Context
import org.json.JSONObject

abstract class SdkSettings {
    lateinit var mContext: Context
    var token: String? = null
    var config: JSONObject? = null
    var apiVersion: Int = 0
    var endpoint: String = ""
    var namespace: String = ""
    var debugMode: Boolean = false
    var logLevel: Int = 2
    var networkEnabled: Boolean = true
    var sessionMode: Int = 0
    var analyticsEnabled: Boolean = true
    var maxRetries: Int = 0
    /**
     * 32 × 1024 × 1024 = 33,554,432 bytes (32 MiB).
     */
    var maxCacheBytes: Long = 32L * 1024 * 1024
}
