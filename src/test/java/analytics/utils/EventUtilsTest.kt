/*
 * Checks the event utilities' pure helpers under Robolectric: name and property validation, device
 * properties on a configured device, and SHA-1 hashing. Each test sets the device state it needs
 * through shadows or qualifiers, then asserts exact values.
 */
package analytics.utils

import android.Manifest
import android.content.Context
import android.os.Build
import android.telephony.TelephonyManager
import android.view.Surface
import android.view.WindowManager
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowBuild
import java.util.Date

@RunWith(RobolectricTestRunner::class)
class EventUtilsTest {
    private val app = RuntimeEnvironment.getApplication()

    // Event and property name rules
    @Test
    fun nameRules() {
        // A name fails when it is empty or null, or when it starts with #, $ or a digit; # is
        // allowed after the first character.
        assertFalse(EventUtils.isValidEventName(""))
        assertFalse(EventUtils.isValidEventName(null))
        assertFalse(EventUtils.isValidEventName("#open"))
        assertFalse(EventUtils.isValidEventName("\$open"))
        assertFalse(EventUtils.isValidEventName("1open"))
        assertTrue(EventUtils.isValidEventName("a_1#b"))
        // Length limit of 50: "a" plus 49 b's passes, "a" plus 50 b's (51 characters) fails.
        assertTrue(EventUtils.isValidEventName("a" + "b".repeat(49)))
        assertFalse(EventUtils.isValidEventName("a" + "b".repeat(50)))
        // Only a leading # or $ makes a name reserved; a trailing # does not.
        assertTrue(EventUtils.isReservedName("#x") && EventUtils.isReservedName("\$x"))
        assertFalse(EventUtils.isReservedName("x#"))

        // Null properties pass; an empty key, a reserved key or a hyphen in a key fails.
        assertTrue(EventUtils.isValidProperties(null))
        assertFalse(EventUtils.isValidProperties(JSONObject().put("", 1)))
        assertFalse(EventUtils.isValidProperties(JSONObject().put("#k", 1)))
        assertFalse(EventUtils.isValidProperties(JSONObject().put("k-1", 1)))
        assertTrue(EventUtils.isValidProperties(JSONObject().put("s", "v").put("b", true).put("d", Date())
            .put("o", JSONObject()).put("n", 9999999999999L).put("m", -9999999999999L)))
        assertFalse(EventUtils.isValidProperties(JSONObject().put("k", JSONObject.NULL)))
        // JSON null and doubles of ±1e13 fail, while the longs ±9999999999999 above pass, so the
        // bound lies between them.
        assertFalse(EventUtils.isValidProperties(JSONObject().put("k", 1e13)))
        assertFalse(EventUtils.isValidProperties(JSONObject().put("k", -1e13)))
    }

    // Preset device properties on a configured device
    @Test
    @Config(qualifiers = "w360dp-h640dp-mdpi")
    fun deviceProperties() {
        // The operator string 310260 splits into MCC 310, its first three digits, and MNC 260.
        shadowOf(app.getSystemService(TelephonyManager::class.java)).setNetworkOperator("310260")
        ShadowBuild.setManufacturer("huawei")
        assertEquals("310", DeviceInfo.getMcc(app))
        assertEquals("260", DeviceInfo.getMnc(app))
        // The manufacturer comes back upper-cased.
        assertEquals("HUAWEI", DeviceInfo.manufacturer)
        // At mdpi, 360×640 dp is 360×640 px, and a 90° rotation swaps the pair.
        assertEquals(listOf(360, 640), DeviceInfo.getScreenSize(app).toList())
        shadowOf((app.getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay).setRotation(Surface.ROTATION_90)
        assertEquals(listOf(640, 360), DeviceInfo.getScreenSize(app).toList())

        val common = mutableMapOf<String, Any>()
        val active = mutableMapOf<String, Any>()
        // An excluded key is dropped only in the exact form listed: excluding #mcc still leaves
        // #active_mcc in the active map.
        EventUtils.fillDeviceProperties(app, common, active, listOf("#mcc", "#active_os", "#device_model"))
        assertFalse(common.containsKey("#mcc") || active.containsKey("#active_os") || common.containsKey("#device_model"))
        assertEquals("310", active["#active_mcc"])
        assertEquals("260", common["#mnc"])
        assertEquals("Android", common["#os"])
        assertEquals("HUAWEI", active["#active_device_manufacturer"])
        assertEquals(Build.VERSION.SDK_INT, common["#os_version_code"])
        // Excluding #latest_app_version_code leaves exactly #latest_debug and
        // #latest_app_version_name.
        val latest = EventUtils.getLatestProperties(app, listOf("#latest_app_version_code"))
        assertEquals(setOf("#latest_debug", "#latest_app_version_name"), latest.keys)

        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_NETWORK_STATE)
        // hasPermission follows what the app holds: the granted network-state permission is true
        // and camera is false.
        assertTrue(DeviceInfo.hasPermission(app, Manifest.permission.ACCESS_NETWORK_STATE))
        assertFalse(DeviceInfo.hasPermission(app, Manifest.permission.CAMERA))
    }

    // SHA-1 hashing
    @Test
    fun sha1() {
        // The standard SHA-1 test vector for "abc", in lowercase hex.
        assertEquals("a9993e364706816aba3e25717850c26c9cd0d89d", Sha1Hasher.instance.hashSha1("abc"))
    }
}
