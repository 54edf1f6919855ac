/*
 * Collects device, display, locale, carrier and browser details for analytics as plain strings and
 * numbers, through stateless lookups on Build, system services and settings. Many lookups fall
 * back to a placeholder such as "UNKNOWN", an empty string or zeros instead of failing, while the
 * carrier lookups read TelephonyManager without catching errors. getScreenSize relies on the two
 * rotation helpers, the manufacturer getter on the shared specialBrands list, and
 * getSimCountryCode on the locale getter.
 */
package analytics.utils

import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.content.res.Resources
import android.graphics.Point
import android.os.Build
import android.provider.Settings
import android.telephony.TelephonyManager
import android.text.TextUtils
import android.view.Surface
import android.view.WindowManager
import android.webkit.WebSettings
import android.webkit.WebView
import androidx.core.os.ConfigurationCompat
import app.log.Logger
import java.util.Locale

object DeviceInfo {

    const val TAG = "DeviceUtils"

    /**
     * Returns realWidth for ROTATION_0 or ROTATION_180 and realHeight for any other rotation; e.g.
     * ROTATION_90 with 2340 by 1080 gives 1080.
     */
    fun selectWidthForRotation(rotation: Int, realWidth: Int, realHeight: Int): Int {
        return if (rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_180) realWidth else realHeight
    }

    /**
     * Mirror of selectWidthForRotation, so the pair always swaps both sides together; e.g.
     * ROTATION_90 with 2340 by 1080 gives 2340.
     */
    fun selectHeightForRotation(rotation: Int, realWidth: Int, realHeight: Int): Int {
        return if (rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_180) realHeight else realWidth
    }

    val brand: String
        get() {
            // Trimming drops leading and trailing spaces and control characters; only a null or
            // empty BRAND becomes "UNKNOWN", so an all-whitespace value yields an empty string.
            return if (!TextUtils.isEmpty(Build.BRAND)) Build.BRAND.trim { it <= ' ' } else "UNKNOWN"
        }

    @SuppressLint("HardwareIds")
    fun getAndroidId(context: Context): String {
        // Stays empty if the settings lookup throws, after the stack trace is logged.
        var androidId = ""
        try {
            androidId = Settings.Secure.getString(
                context.contentResolver,
                Settings.Secure.ANDROID_ID
            )
        } catch (ex: Exception) {
            Logger.printStackTrace(ex)
        }
        return androidId
    }

    // ContextCompat is looked up reflectively so neither support library is required at runtime.
    fun hasPermission(context: Context, permission: String): Boolean {
        var contextCompatClass: Class<*>? = null
        try {
            contextCompatClass = Class.forName("android.support.v4.content.ContextCompat")
        } catch (e: Exception) {
        }
        if (contextCompatClass == null) {
            try {
                contextCompatClass = Class.forName("androidx.core.content.ContextCompat")
            } catch (ignored: Exception) {
            }
        }
        // With neither ContextCompat class present the check is skipped and the permission is
        // treated as granted.
        if (contextCompatClass == null) {
            return true
        }
        try {
            val checkSelfPermissionMethod = contextCompatClass.getMethod(
                "checkSelfPermission", Context::class.java,
                String::class.java
            )
            val result = checkSelfPermissionMethod.invoke(
                null, context,
                permission
            ) as Int
            // A denial logs the manifest line to add and returns false; a reflection or invocation
            // error is only logged and falls through to true.
            if (result != PackageManager.PERMISSION_GRANTED) {
                Logger.log(
                    TAG,
                    "You can fix this by adding the following to your AndroidManifest.xml file:\n"
                            + "<uses-permission android:name=\"" + permission + "\" />"
                )
                return false
            }
        } catch (ex: Exception) {
            Logger.log(TAG, ex.toString())
        }

        return true
    }

    /** A token set by the SDK init marks the process that syncs; others load the stored time. */
    fun hasToken(token: String?): Boolean = !token.isNullOrEmpty()

    fun getDensityDpi(context: Context): Int {
        return context.resources.displayMetrics.densityDpi
    }

    val locale: Locale
        get() {
            var locale: Locale
            try {
                // Takes the first locale of the system configuration; if that yields null the !!
                // throws and, like any other failure, falls back to the process default.
                val locales = ConfigurationCompat.getLocales(Resources.getSystem().configuration)
                locale = locales.get(0)!!
            } catch (ex: Exception) {
                locale = Locale.getDefault()
            }
            return locale
        }

    /**
     * Reads the process default locale, which can differ from the system locale returned by the
     * getter above.
     */
    val language: String
        get() = Locale.getDefault().language

    fun getScreenSize(context: Context): IntArray {
        val screenSize = IntArray(2)
        try {
            // Any failure here, such as a missing window service, drops to the display-metrics
            // fallback below.
            val wm = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
            val display = wm.defaultDisplay
            val rotation = display.rotation
            var realWidth = 0
            var realHeight = 0
            val realSize = Point()
            // API 17 and up reads the full real size, API 13 to 16 uses getSize, and older
            // versions use the deprecated width and height.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                display.getRealSize(realSize)
                realWidth = realSize.x
                realHeight = realSize.y
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
                display.getSize(realSize)
                realWidth = realSize.x
                realHeight = realSize.y
            } else {
                realWidth = display.width
                realHeight = display.height
            }

            // Rotation is applied after the size is read: at ROTATION_90 a 2340 by 1080 reading is
            // stored as width 1080 and height 2340.
            screenSize[0] = selectWidthForRotation(rotation, realWidth, realHeight)
            screenSize[1] = selectHeightForRotation(rotation, realWidth, realHeight)
        } catch (e: Exception) {
            // If resources are null as well, the array is returned as two zeros.
            if (context.resources != null) {
                val displayMetrics = context.resources.displayMetrics
                screenSize[0] = displayMetrics.widthPixels
                screenSize[1] = displayMetrics.heightPixels
            }

        }

        return screenSize
    }

    @JvmField
    val specialBrands: ArrayList<String> = object : ArrayList<String>() {
        init {
            add("HUAWEI")
            add("OPPO")
            add("vivo")
        }
    }

    val manufacturer: String
        get() {
            // A null MANUFACTURER becomes "UNKNOWN"; otherwise it is trimmed of surrounding spaces
            // and control characters.
            var manufacturer =
                if (Build.MANUFACTURER != null) Build.MANUFACTURER.trim { it <= ' ' } else "UNKNOWN"
            try {
                if (!TextUtils.isEmpty(manufacturer)) {
                    // A case-insensitive match returns the list's own spelling, so "Huawei"
                    // becomes "HUAWEI" and "VIVO" becomes "vivo"; unmatched names pass through
                    // unchanged.
                    for (brand in specialBrands) {
                        if (brand.equals(manufacturer, ignoreCase = true)) {
                            return brand
                        }
                    }
                }
            } catch (e: Exception) {
                Logger.printStackTrace(e)

            }

            return manufacturer
        }

    fun getSimCountryCode(context: Context): String {
        val telephonyManager =
            context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        var simCountry = telephonyManager.getSimCountryIso()
        // An empty or null SIM country falls back to the system locale's country, and if that is
        // empty too the result is an empty string.
        if (TextUtils.isEmpty(simCountry)) {
            simCountry = locale.country
        }
        if (TextUtils.isEmpty(simCountry)) {
            simCountry = ""
        }
        // Locale.US keeps case mapping independent of the device language; e.g. "us" becomes "US".
        return simCountry.uppercase(Locale.US)
    }

    val model: String
        get() {
            return if (!TextUtils.isEmpty(Build.MODEL)) Build.MODEL.trim { it <= ' ' } else "UNKNOWN"
        }

    fun getMcc(context: Context): String {
        val telephonyManager =
            context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        val networkOperator = telephonyManager.getNetworkOperator()
        // The operator string starts with the three-digit mobile country code, so "12345" yields
        // "123" here and "45" from getMnc; an empty or null operator yields an empty string.
        return if (!TextUtils.isEmpty(networkOperator)) {
            networkOperator.substring(0, 3)
        } else {
            ("")
        }
    }

    val osVersion: String
        get() {
            // A null release string becomes "UNKNOWN"; an empty one is returned as is.
            return if (Build.VERSION.RELEASE != null) Build.VERSION.RELEASE else "UNKNOWN"
        }

    fun getMnc(context: Context): String {
        val telephonyManager =
            context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        val networkOperator = telephonyManager.getNetworkOperator()
        return if (!TextUtils.isEmpty(networkOperator)) {
            // Everything after the first three characters is taken as the network code.
            networkOperator.substring(3)
        } else {
            ("")
        }
    }

    fun getUserAgent(context: Context): String {
        try {
            // From API 19 the default agent is read without building a WebView; older versions
            // create a throwaway WebView, read its agent and destroy it, ignoring errors from
            // destroy.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                return WebSettings.getDefaultUserAgent(context)
            }
            val webview = WebView(context)
            val userAgent = webview.getSettings().getUserAgentString()
            try {
                webview.destroy()
            } catch (ignored: Exception) {
            }
            return userAgent
        } catch (tr: Exception) {
            // Any failure, including WebView creation, yields an empty string.
            return ""
        }

    }


}
