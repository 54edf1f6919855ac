/*
 * Builds the property maps attached to analytics events and checks user-supplied event names and
 * property objects. getEventInfo fills a caller-owned map with identifiers, awaiting deferred
 * values from DataTower, so it must run inside a coroutine. getLatestProperties and
 * fillDeviceProperties gather app, OS, device and network values, and most keys are skipped when
 * they appear in the disable list. Most device values are written twice: once into a common map
 * under a plain key, and once into an active map under an "#active_" key. isValidEventName and
 * isValidProperties share isReservedName and NAME_PATTERN, and each logs a reason and returns
 * false at the first failing check.
 */
package analytics.utils

import android.content.Context
import android.os.Build
import android.text.TextUtils
import app.config.SdkConfig
import app.device.AppInfo
import app.device.AppPackage
import app.device.DeviceUsage
import app.device.SimulatorInfo
import app.device.TimeZoneUtils
import data.DataTower
import com.roiquery.analytics.utils.NetworkUtil
import app.log.Logger
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import java.util.Date
import java.util.regex.Pattern

internal object EventUtils {
    const val TAG = "ROIQuery.EventUtils"

    // A letter followed by up to 49 letters, digits, '_' or '#'
    private val NAME_PATTERN = Pattern.compile(
        "^[a-zA-Z][a-zA-Z\\d_#]{0,49}",
        Pattern.CASE_INSENSITIVE
    )

    /**
     * Mutates eventInfo in place and returns nothing; disableList is consulted only for
     * "#bundle_id". With a null dataTower, "#acid" and "#dt_id" are left out. If a deferred has
     * not completed yet, the caller suspends at await.
     */
    suspend fun getEventInfo(
        context: Context,
        dataTower: DataTower?,
        eventInfo: MutableMap<String, Any>,
        disableList: ArrayList<String>
    ) {
        dataTower?.getAcidDeferred()?.let {
            eventInfo["#acid"] = it.deferred.await()
        }
        if ( !disableList.contains( "#bundle_id")) {
            eventInfo["#bundle_id"] = AppPackage.getBundleId(context)
        }
        // "#app_id" is written on every call and cannot be disabled.
        eventInfo["#app_id"] = SdkConfig.instance.appId
        // "#debug" is added only when true, so in release mode the key is absent rather than
        // false.
        if (SdkConfig.instance.isDebug) {
            eventInfo["#debug"] = true
        }

        if (dataTower != null) {
            dataTower.getDtIdDeferred()?.let {
                val dtId = it.deferred.await()
                // A null or empty id leaves "#dt_id" absent instead of storing an empty string.
                if (dtId != null && dtId.isNotEmpty()) {
                    eventInfo["#dt_id"] = dtId
                }
            }
        }

    }

    /**
     * Returns a fresh map. "#latest_debug" is always present, even when false, unlike "#debug" in
     * getEventInfo.
     */
    fun getLatestProperties(context: Context, disableList: List<String>): Map<String, Any> {
        val latestProperties =
            mutableMapOf<String, Any>()
        latestProperties["#latest_debug"] = SdkConfig.instance.isDebug
        if (!disableList.contains("#latest_app_version_name"))
            latestProperties["#latest_app_version_name"] = AppInfo.getVersionName(context)
        if (!disableList.contains("#latest_app_version_code"))
            latestProperties["#latest_app_version_code"] = AppInfo.getVersionCode(context)
        return latestProperties
    }

    /**
     * Each value is read once and written to both maps, with separate disable checks, so disabling
     * "#mcc" still fills "#active_mcc". Keys already present in either map are overwritten.
     */
    fun fillDeviceProperties(
        context: Context,
        commonProperties: MutableMap<String, Any>,
        activeProperties: MutableMap<String, Any>,
        disableList: List<String>
    ) {

        val mcc = DeviceInfo.getMcc(context)
        // MCC, MNC and SIM country code are stored only when non-empty, so a device without this
        // data omits both the common and active keys; later values are stored unconditionally.
        if (mcc.isNotEmpty()) {
            if (!disableList.contains("#mcc"))
                commonProperties["#mcc"] = mcc
            if (!disableList.contains("#active_mcc"))
                activeProperties["#active_mcc"] = mcc
        }

        val mnc = DeviceInfo.getMnc(context)
        if (mnc.isNotEmpty()) {
            if (!disableList.contains("#mnc"))
                commonProperties["#mnc"] = mnc
            if (!disableList.contains("#active_mnc"))
                activeProperties["#active_mnc"] = mnc
        }

        val simCountryCode = DeviceInfo.getSimCountryCode(context)
        if (simCountryCode.isNotEmpty()) {
            if (!disableList.contains("#os_country_code"))
                commonProperties["#os_country_code"] = simCountryCode
            if (!disableList.contains("#active_os_country_code"))
                activeProperties["#active_os_country_code"] = simCountryCode
        }

        val lang = DeviceInfo.language
        if (!disableList.contains("#os_lang_code"))
            commonProperties["#os_lang_code"] = lang
        if (!disableList.contains("#active_os_lang_code"))
            activeProperties["#active_os_lang_code"] = lang

        val appVersionCode = AppInfo.getVersionCode(context)
        if (!disableList.contains("#app_version_code"))
            commonProperties["#app_version_code"] = appVersionCode
        if (!disableList.contains("#active_app_version_code"))
            activeProperties["#active_app_version_code"] = appVersionCode

        val appVersionName = AppInfo.getVersionName(context)
        if (!disableList.contains("#app_version_name"))
            commonProperties["#app_version_name"] = appVersionName
        if (!disableList.contains("#active_app_version_name"))
            activeProperties["#active_app_version_name"] = appVersionName

        val sdkType = SdkConfig.instance.sdkType
        if (!disableList.contains("#sdk_type"))
            commonProperties["#sdk_type"] = sdkType
        if (!disableList.contains("#active_sdk_type"))
            activeProperties["#active_sdk_type"] = sdkType

        val sdkVersionName = SdkConfig.instance.sdkVersionName
        if (!disableList.contains("#sdk_version_name"))
            commonProperties["#sdk_version_name"] = sdkVersionName
        if (!disableList.contains("#active_sdk_version_name"))
            activeProperties["#active_sdk_version_name"] = sdkVersionName

        // The OS name is a constant here rather than read from the device.
        val os = "Android"
        if (!disableList.contains("#os"))
            commonProperties["#os"] = os
        if (!disableList.contains("#active_os"))
            activeProperties["#active_os"] = os

        val osVersion = DeviceInfo.osVersion
        if (!disableList.contains("#os_version_name"))
            commonProperties["#os_version_name"] = osVersion
        if (!disableList.contains("#active_os_version_name"))
            activeProperties["#active_os_version_name"] = osVersion

        if (!disableList.contains("#os_version_code"))
            // SDK_INT is the integer Android API level, stored next to the version name read
            // above.
            commonProperties["#os_version_code"] = Build.VERSION.SDK_INT
        if (!disableList.contains("#active_os_version_code"))
            activeProperties["#active_os_version_code"] = Build.VERSION.SDK_INT

        val deviceManufacturer = DeviceInfo.manufacturer
        if (!disableList.contains("#device_manufacturer"))
            commonProperties["#device_manufacturer"] = deviceManufacturer
        if (!disableList.contains("#active_device_manufacturer"))
            activeProperties["#active_device_manufacturer"] = deviceManufacturer

        val deviceBrand = DeviceInfo.brand
        if (!disableList.contains("#device_brand"))
            commonProperties["#device_brand"] = deviceBrand
        if (!disableList.contains("#active_device_brand"))
            activeProperties["#active_device_brand"] = deviceBrand

        if (!disableList.contains("#build_device"))
            commonProperties["#build_device"] = Build.DEVICE
        if (!disableList.contains("#active_build_device"))
            activeProperties["#active_build_device"] = Build.DEVICE

        val deviceModel = DeviceInfo.model
        if (!disableList.contains("#device_model"))
            commonProperties["#device_model"] = deviceModel
        if (!disableList.contains("#active_device_model"))
            activeProperties["#active_device_model"] = deviceModel

        // Index 0 is stored as width and index 1 as height, so the returned array must have at
        // least two elements.
        val screenSize = DeviceInfo.getScreenSize(context)
        if (!disableList.contains("#screen_width"))
            commonProperties["#screen_width"] = screenSize[0]
        if (!disableList.contains("#active_screen_width"))
            activeProperties["#active_screen_width"] = screenSize[0]
        if (!disableList.contains("#screen_height"))
            commonProperties["#screen_height"] = screenSize[1]
        if (!disableList.contains("#active_screen_height"))
            activeProperties["#active_screen_height"] = screenSize[1]

        // The numeric network type is converted to its string label before it is stored.
        val networkType =
            NetworkUtil.getNetworkTypeString(
                NetworkUtil.getNetworkType(
                    context
                )
            )
        if (!disableList.contains("#network_type"))
            commonProperties["#network_type"] = networkType
        if (!disableList.contains("#active_network_type"))
            activeProperties["#active_network_type"] = networkType

        val simulator = SimulatorInfo.isSimulator()
        if (!disableList.contains("#simulator"))
            commonProperties["#simulator"] = simulator
        if (!disableList.contains("#active_simulator"))
            activeProperties["#active_simulator"] = simulator

        if (!disableList.contains("#zone_offset"))
            // The zone offset exists only in the common map and is computed for the current
            // moment.
            commonProperties["#zone_offset"] = TimeZoneUtils.getZoneOffset(Date().time, null)

        //active properties only
        if (!disableList.contains("#active_memory_used"))
            // Memory and storage usage go only into the active map and are measured at call time.
            activeProperties["#active_memory_used"] = DeviceUsage.getMemoryUsed(context)
        if (!disableList.contains("#active_storage_used"))
            activeProperties["#active_storage_used"] = DeviceUsage.getStorageUsed(context, false)

    }

    /**
     * 是否是系统自带属性
     */
    fun isReservedName(key: String): Boolean {
        // The infix or on Booleans evaluates both startsWith calls; for example, "#foo" and
        // "\$foo" both return true.
        return key.startsWith("#") or key.startsWith("\$")
    }

    /**
     * A null object counts as valid. Keys are checked in the order empty, reserved prefix,
     * pattern, value type, numeric range, and checking stops at the first failing key.
     */
    fun isValidProperties(properties: JSONObject?): Boolean {
        properties?.let {
            val iterator: Iterator<String> = it.keys()
            while (iterator.hasNext()) {
                val key: String = iterator.next()
                if (TextUtils.isEmpty(key)) {
                    Logger.info(TAG, "Empty property name is not allowed.")
                    return false
                }
                if (isReservedName(key)) {
                    Logger.infoUntagged(
                        " property name [" + key +
                                "] start with # or \$ is not allowed."
                    )
                    return false
                }
                // Only non-reserved names reach this check, so a failure here means a bad first
                // character, a disallowed character or a length over 50.
                if (!NAME_PATTERN.matcher(key).matches()) {
                    Logger.info(
                        TAG,
                        "Property name [" + key +
                                "] is not valid. The property KEY must be string that starts with English letter, and contains letter, number, and '_'. The max length of the property KEY is 50. "
                    )
                    return false
                }
                try {
                    // JSONObject.get throws JSONException for a missing key, and that is handled
                    // by the catch below. A stored JSON null comes back as JSONObject.NULL, which
                    // is none of the accepted types, so it is rejected.
                    val value = it[key]
                    // Nested JSONArray and JSONObject values are accepted without looking at their
                    // contents.
                    if (value !is String
                        && value !is Number
                        && value !is Boolean
                        && value !is Date
                        && value !is JSONArray
                        && value !is JSONObject
                    ) {
                        Logger.info(
                            TAG,
                            "Property value must be type String, Number, Boolean, Date, JSONObject or JSONArray"
                        )
                        return false
                    }
                    if (value is Number) {
                        val d: Double = value.toDouble()
                        // The bounds sit just below 10^13 in magnitude: 9999999999999 passes, 1e13
                        // and infinities fail, and integer values are compared after conversion to
                        // Double.
                        if (d > 9.999999999999998E12 || d < -9.999999999999998E12) {
                            Logger.info(TAG, "The number value [$value] is invalid.")
                            return false
                        }
                    }
                } catch (e: JSONException) {
                    Logger.info(TAG, "Unexpected parameters.$e")
                    return false
                }
            }
        }
        // Reached only when properties is null or every key passed all checks.
        return true
    }

    /**
     * Uses the same check order as property keys but logs without a tag. For example, "\$purchase"
     * fails as reserved, "_purchase" fails the pattern and "purchase_1" passes.
     */
    fun isValidEventName(eventName: String?): Boolean {
        // isNullOrEmpty lets the compiler treat eventName as non-null String in the calls below.
        if (eventName.isNullOrEmpty() || TextUtils.isEmpty(eventName)) {
            Logger.infoUntagged("Empty event name is not allowed.")
            return false
        }
        if (isReservedName(eventName)) {
            Logger.infoUntagged(
                " event name [" + eventName +
                        "] start with # or \$ is not allowed."
            )
            return false
        }
        if (!NAME_PATTERN.matcher(eventName).matches()) {
            Logger.infoUntagged(
                "event name [" + eventName +
                        "] is not valid. The property KEY must be string that starts with English letter, and contains letter, number, and '_'. The max length of the property KEY is 50. "
            )
            return false
        }
        return true
    }
}
