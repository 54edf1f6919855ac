/*
 * Drives the analytics SDK end to end under Robolectric against a MockWebServer that stamps each
 * reply's Date header and records every non-empty event batch. The @BeforeClass method resets the
 * SDK's static state and clock fields by reflection, and each name-ordered test then calls
 * ensureInit on the shared SDK. ensureInit waits until the DataTower id and the server time exist.
 * waitFor idles the main looper between polls so tasks posted there run, and received flattens the
 * recorded batches to find events by name.
 */
package analytics

import analytics.utils.Sha1Hasher
import analytics.utils.TimeCalibration
import app.queue.MainQueue
import android.app.Application
import android.os.Looper
import android.os.SystemClock
import android.provider.Settings
import config.AppHolder
import core.Core
import core.EventTimeCorrector
import core.EventTracker
import core.PropertyManager
import data.DataTower
import iap.IapReport
import iap.LegacyIapReport
import ias.IasReport
import ias.LegacyIasReport
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.FixMethodOrder
import org.junit.Test
import org.junit.runner.RunWith
import org.junit.runners.MethodSorters
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.ReflectionHelpers.ClassParameter
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowSystemClock
import java.time.Duration
import java.time.ZoneOffset
import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.CountDownLatch
import kotlin.math.abs

/**
 * The SDK's event path against a local collector whose clock runs an hour ahead of the device.
 * The SDK is one per process, so these run in order and share it: t1 starts before the init.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
class AnalyticsSdkTest {
    companion object {
        /** A new process: the app's other tests have started the SDK in this one already. */
        @BeforeClass
        @JvmStatic
        fun newProcess() {
            // Clears the SDK's initialized flag and the DataTower singleton, so the next init in
            // ensureInit starts from nothing.
            ReflectionHelpers.setStaticField(AnalyticsSdk::class.java, "initialized", false)
            ReflectionHelpers.setStaticField(DataTower::class.java, "instance", null)
            // An earlier test's upload may have synced the clock with another collector.
            listOf("serverTime", "elapsedBaseline", "localTime").forEach { ReflectionHelpers.setField(TimeCalibration.getInstance(), it, 0L) }
        }

        /**
         * ANDROID_ID and APP_ID are what t3 expects the id to be hashed from; HOUR is the
         * collector's lead over the device clock.
         */
        const val ANDROID_ID = "a1b2c3d4"
        const val APP_ID = "test_app"
        const val HOUR = 3600_000L
        /**
         * Every event batch body, in arrival order; copy-on-write because the server's thread adds
         * while test threads read.
         */
        val bodies = CopyOnWriteArrayList<String>()
        /**
         * syncDate is the collector's clock in ms at its last time sync, and syncs counts those
         * syncs.
         */
        var syncDate = 0L
        var syncs = 0
        /**
         * When set, the next sync gets 403 and the flag clears, so exactly one sync fails.
         */
        @Volatile var down = false
        val server = MockWebServer().apply {
            dispatcher = object : Dispatcher() {
                override fun dispatch(request: RecordedRequest): MockResponse {
                    // The collector's clock is UTC now plus one hour, so corrected event times
                    // should land about an hour past device time.
                    val date = ZonedDateTime.now(ZoneOffset.UTC).plusHours(1)
                    val body = request.body.readUtf8()
                    // The mock treats an empty array body as a time sync and any other body as an
                    // event batch.
                    if (body == "[]" && down) { down = false; return MockResponse().setResponseCode(403) }
                    // The Date header has only second precision, so syncDate is whole seconds
                    // times 1000: an epoch second of 1000 is recorded as 1,000,000 ms.
                    if (body == "[]") { syncDate = date.toEpochSecond() * 1000; syncs++ } else bodies += body
                    // Every request that is not refused gets a 200 with the Date header in RFC
                    // 1123 form.
                    return MockResponse().setHeader("Date", DateTimeFormatter.RFC_1123_DATE_TIME.format(date))
                }
            }
            // Started when the companion loads, so server.url is known before the first test.
            start()
        }
    }

    private val app = RuntimeEnvironment.getApplication()
    private val clock get() = TimeCalibration.getInstance()

    /**
     * Polls up to 500 times with 20 ms sleeps, about 10 s in all. It returns the first non-null
     * value and throws if none comes.
     */
    private fun <T> waitFor(value: () -> T?): T {
        repeat(500) {
            shadowOf(Looper.getMainLooper()).idle()
            value()?.let { return it }
            Thread.sleep(20)
        }
        throw AssertionError("timed out")
    }

    /**
     * Starts the SDK with the collector's /events URL, then waits for the two conditions
     * EventUploader needs before it sends anything: a non-empty DataTower id and a nonzero server
     * time.
     */
    private fun ensureInit() {
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, ANDROID_ID)
        AnalyticsSdk.init(app, APP_ID, server.url("/events").toString(), true)
        waitFor { PropertyManager.instance.getDataTowerId().ifEmpty { null } }
        waitFor { clock.getServerTime().takeIf { it != 0L } }
    }

    /**
     * Parses each recorded batch as a JSON array and keeps, across all batches, the objects whose
     * #event_name matches.
     */
    private fun received(name: String) = bodies.flatMap { b -> JSONArray(b).let { a -> (0 until a.length()).map { a.getJSONObject(it) } } }
        .filter { it.getString("#event_name") == name }

    /**
     * The "?" stays only if the callback never runs, so a silent drop can be told apart from an
     * empty result.
     */
    private fun correct(events: String): String {
        var result = "?"
        EventTimeCorrector.instance.correctEvents(events) { result = it }
        return result
    }

    // Event-time correction
    @Test
    fun t1_eventTimeCorrection() {
        // Empty or unparsable input gives the empty string, which EventUploader sends nothing for
        // while still deleting the batch.
        assertEquals("", correct("[]"))
        assertEquals("", correct("{bad"))
        // Before init there is no server time or id, and the event is dropped, leaving an empty
        // array.
        assertEquals("[]", correct("[{\"#event_name\":\"a\"}]"))
        ensureInit()
        val serverTime = clock.getServerTime()
        val baseline = clock.getElapsedBaseline()
        val local = clock.getLocalTime()
        // An uncalibrated event of the current clock session whose #event_time is an elapsed
        // reading 300 ms after the sync baseline.
        val own = JSONObject().put("time_calibrated", false).put("time_device", local).put("time_session_id", clock.uuid)
            .put("body", JSONObject().put("#event_time", baseline + 300).put("properties", JSONObject()))
        // done is already calibrated, and foreign belongs to another session whose device time is
        // 10 s later.
        val done = JSONObject(own.toString()).put("time_calibrated", true)
        val foreign = JSONObject(own.toString()).put("time_session_id", "other").put("time_device", local + 10_000)
        foreign.getJSONObject("body").put("#event_time", baseline - 1000)
        val out = JSONArray(correct(JSONArray().put(own).put(done).put(foreign).put(JSONObject().put("#event_name", "plain")).toString()))
        val dtId = PropertyManager.instance.getDataTowerId()
        // The own-session event is rebased: serverTime + ((baseline + 300) − baseline) =
        // serverTime + 300.
        assertEquals(serverTime + 300, out.getJSONObject(0).getLong("#event_time"))
        assertEquals(baseline + 300, out.getJSONObject(1).getLong("#event_time"))
        // The foreign event falls back to its time_device and is marked time_trusted false.
        assertEquals(local + 10_000, out.getJSONObject(2).getLong("#event_time"))
        assertFalse(out.getJSONObject(2).getJSONObject("properties").getBoolean("time_trusted"))
        // An entry without time fields is unchanged except for the added #dt_id, which every entry
        // gets.
        assertEquals(JSONObject().put("#event_name", "plain").put("#dt_id", dtId).toString(), out.getJSONObject(3).toString())
        assertTrue((0..3).all { out.getJSONObject(it).getString("#dt_id") == dtId })
    }

    // Server-time calibration
    @Test
    fun t2_serverTimeCalibration() {
        ensureInit()
        // The init sync took the collector's Date, so server time is an hour ahead, in whole
        // seconds.
        assertEquals(syncDate, clock.getServerTime())
        assertFalse(clock.isCalibrated())
        val before = clock.computeServerTime()
        ShadowSystemClock.advanceBy(Duration.ofSeconds(5))
        // computeServerTime moves with the elapsed clock: 5 s of SystemClock adds exactly 5000 ms.
        assertEquals(5000, clock.computeServerTime() - before)
        // currentServerTime maps an elapsed reading linearly, so 2000 ms before the baseline gives
        // serverTime − 2000.
        assertEquals(clock.getServerTime() - 2000, clock.currentServerTime(clock.getElapsedBaseline() - 2000))
        val taken = SystemClock.elapsedRealtime()
        ShadowSystemClock.advanceBy(Duration.ofSeconds(3))
        // taken is read before the 3 s advance, so the result follows the argument, not the
        // current clock.
        assertEquals(clock.getServerTime() + (taken - clock.getElapsedBaseline()), clock.currentServerTime(taken))

        val requests = syncs
        // With the token cleared, a fresh instance made through the private constructor must pick
        // up the stored time without a request, so syncs must not change.
        AppHolder.getInstance().token = null
        val otherProcess = TimeCalibration::class.java.getDeclaredConstructor().apply { isAccessible = true }.newInstance()
        assertFalse(otherProcess.apply { currentServerTime(0) }.isCalibrated())
        otherProcess.startSync()
        assertEquals(syncDate, waitFor { otherProcess.getServerTime().takeIf { it != 0L } })
        AppHolder.getInstance().token = APP_ID
        assertEquals(requests, syncs)

        // No server time and the collector refuses the next sync: a later event still reaches it.
        down = true
        // With no server time, the upload path calls startSync instead of sending, and the
        // collector refuses that sync.
        ReflectionHelpers.setField(clock, "serverTime", 0L)
        EventTracker.getInstance().trackEvent("early", SystemClock.elapsedRealtime(), JSONObject())
        // Waits until the refusal is consumed and no sync is in flight.
        waitFor { (!down && !clock.syncing.get()).takeIf { it } }
        EventTracker.getInstance().trackEvent("later", SystemClock.elapsedRealtime(), JSONObject())
        waitFor { received("later").firstOrNull() }
    }

    // Ids, user properties and sessions
    @Test
    fun t3_idsAndSessions() {
        ensureInit()
        var id: String? = null
        PropertyManager.instance.getDataTowerIdAsync { id = it }
        // The id is the SHA-1 of the Android id and app id joined by "+", here a1b2c3d4+test_app.
        assertEquals(Sha1Hasher.instance.hashSha1("$ANDROID_ID+$APP_ID"), waitFor { id })
        PropertyManager.instance.updateIsForeground(true, false, "")
        waitFor { received("#session_start").firstOrNull() }
        ShadowSystemClock.advanceBy(Duration.ofSeconds(5))
        // Leaving the foreground 5 s after the start gives a #session_end whose duration is at
        // least 5000 ms.
        PropertyManager.instance.updateIsForeground(false, false, "")
        val end = waitFor { received("#session_end").firstOrNull() }
        assertTrue(end.getJSONObject("properties").getLong("#session_duration") >= 5000)
        PropertyManager.instance.updateIsForeground(true, true, "")
        val starts = waitFor { received("#session_start").takeIf { it.size == 2 } }
        // Only the first of the two starts carries #is_first_time true.
        assertEquals(listOf(true, false), starts.map { it.getJSONObject("properties").getBoolean("#is_first_time") })
        assertTrue(starts[0].getJSONObject("properties").has("#session_id"))
        // setAdjustId sends a #user_set event carrying the value as #latest_adjust_id.
        PropertyManager.instance.setAdjustId("adj1")
        val userSet = waitFor { received("#user_set").firstOrNull() }
        assertEquals("adj1", userSet.getJSONObject("properties").getString("#latest_adjust_id"))

        val all = starts + end + userSet + received("#user_set_once")
        assertTrue(all.all { it.getString("#dt_id") == id })
        // Each time is within a minute of device time plus an hour, so every event was corrected
        // onto the collector's clock.
        assertTrue(all.all { abs(it.getLong("#event_time") - System.currentTimeMillis() - HOUR) < 60_000 })
        // The local table empties because EventUploader deletes each batch after a 2xx reply.
        assertEquals(0, waitFor { Core.getInstance()!!.getDbHelper()!!.database.getDataCount().takeIf { it == 0 } })

        // A request queued before the id's write, run after the looper has answered, is answered too.
        val pm = PropertyManager.instance
        val release = CountDownLatch(1)
        // Blocks MainQueue on the latch, then removes #dt_id from the user properties once
        // released.
        MainQueue.getInstance().post { release.await(); ReflectionHelpers.getField<MutableMap<String, Any>>(pm, "userProperties").remove("#dt_id") }
        var late: String? = null
        pm.getDataTowerIdAsync { late = it }
        // Stores and dispatches the id while the queue is still blocked, so the looper answers
        // before the queued task runs.
        for (step in listOf("setDataTowerId", "dispatchDataTowerId")) ReflectionHelpers.callInstanceMethod<Unit>(pm, step, ClassParameter.from(String::class.java, id))
        shadowOf(Looper.getMainLooper()).idle()
        release.countDown()
        assertEquals(id, waitFor { late })
        // putActiveSdkProperties writes "Android" under the key it is given.
        assertEquals("Android", JSONObject().also { pm.putActiveSdkProperties(it, "type", "version") }.getString("type"))
    }

    // Purchase and subscription reports
    @Test
    fun t4_purchaseReports() {
        ensureInit()
        // The caller's #iap_sku is overwritten by sku1, while the custom key k survives.
        IapReport.reportPurchaseWithProperties("o1", "sku1", 9.99, "USD", mapOf("k" to "v", "#iap_sku" to "mine"))
        // A null map still yields an event, with only the fixed keys.
        LegacyIapReport.reportPurchaseWithProperties("o2", "sku2", 1.5, "EUR", null)
        IasReport.reportSubscriptionWithProperties("p1", "o3", "sub1", 4.99, "USD", mapOf("k" to "v", "#ias_sku" to "mine"))
        LegacyIasReport.reportSubscriptionWithProperties("p2", "o4", "sub2", 2.5, "USD")
        val iap = waitFor { received("#iap_purchase_success").takeIf { it.size == 2 } }.map { it.getJSONObject("properties") }
        val ias = waitFor { received("#ias_subscribe_success").takeIf { it.size == 2 } }.map { it.getJSONObject("properties") }
        assertEquals(listOf("sku1", "v", "o1", 9.99, "USD"), listOf("#iap_sku", "k", "#iap_order", "#iap_price", "#iap_currency").map { iap[0].get(it) })
        assertEquals(listOf("sub1", "v", "p1", "o3"), listOf("#ias_sku", "k", "#ias_original_order", "#ias_order").map { ias[0].get(it) })
        assertEquals(listOf("o2", false), listOf(iap[1].get("#iap_order"), iap[1].has("k")))
        assertEquals(listOf("sub2", 2.5), listOf(ias[1].get("#ias_sku"), ias[1].get("#ias_price")))
        val versions = setOf(IapReport.getVersion(), LegacyIapReport.getVersion(), IasReport.getVersion(), LegacyIasReport.getVersion())
        // All four reporters give one version, the same one stamped on the event as
        // #sdk_version_name.
        assertEquals(setOf(iap[0].getString("#sdk_version_name")), versions)
    }
}
