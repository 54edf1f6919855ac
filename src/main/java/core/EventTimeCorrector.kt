/*
 * Stamps a data tower id on each event in a JSON array and rewrites its event time against the
 * server clock held by TimeCalibration. correctEvents parses the array and passes each object
 * through fillDataTowerId and then correctEventInfo, keeping only non-null results. Wrapped events
 * come out as their inner body, and plain events come out as they were. Calibrated time is
 * computed as eventTime - elapsedBaseline + serverTime. Events are dropped when the id is empty,
 * the body is missing or the calibration values are zero.
 */
package core

import android.os.SystemClock
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import analytics.utils.TimeCalibration
import kotlin.math.absoluteValue

class EventTimeCorrector private constructor() {

    companion object {
        private val lazyInstance = lazy(LazyThreadSafetyMode.SYNCHRONIZED) { EventTimeCorrector() }
        val instance: EventTimeCorrector by lazyInstance
    }

    /**
     * The callback gets an empty string, not "[]", for an empty array or malformed JSON. A
     * non-object element makes getJSONObject throw, and that also ends in an empty string.
     */
    fun correctEvents(data: String, onCorrected: (String) -> Unit) {
        try {
            val events = JSONArray(data)
            val len = events.length()
            if (0 == len) {
                onCorrected.invoke("")
                return
            }

            val correctEvents = JSONArray()
            for (i in 0 until len) {
                val event: JSONObject = events.getJSONObject(i) ?: continue

                // Results are not required to keep input order one-to-one, since any event that
                // yields null is simply left out.
                val correctedEvent = fillDataTowerId(event)?.let { correctEventInfo(it) }
                correctedEvent?.let { correctEvents.put(it) }
            }
            onCorrected.invoke(correctEvents.toString())
        } catch (e: JSONException) {
            onCorrected.invoke("")
        }

    }

    fun fillDataTowerId(event: JSONObject): JSONObject? {
        return try {
            val id = PropertyManager.instance.getDataTowerId()
            if (id.isEmpty()) {
                return null
            }
            // For wrapped events the id goes into the inner body. An existing non-empty #dt_id is
            // kept, yet the outer event is still returned.
            val target = (if (isWrappedEvent(event)) event.optJSONObject("body") else event) ?: return null
            if (target.optString("#dt_id").isEmpty()) {
                target.put("#dt_id", id)
            }
            event
        } catch (e: JSONException) {
            null
        }
    }

    /**
     * Events with body, calibration flag, device time and session id take the session-aware path.
     * Events with only a body and flag get a plain shift. Anything else passes through untouched.
     */
    fun correctEventInfo(event: JSONObject): JSONObject? {
        return try {
            if (hasFullTimeInfo(event)) {
                correctEventTime(event)
            } else {
                if (isWrappedEvent(event)) {
                    calibrateEventTime(event)
                } else {
                    event
                }
            }
        } catch (e: JSONException) {
            null
        }
    }

    fun isWrappedEvent(event: JSONObject): Boolean {
        return event.has("time_calibrated") && event.has("body")
    }

    fun hasFullTimeInfo(event: JSONObject): Boolean {
        return event.has("time_calibrated") && event.has("body") && event.has("time_device") && event.has("time_session_id")
    }

    fun correctEventTime(event: JSONObject): JSONObject? {
        val deviceTime = event.optLong("time_device", 0)
        val sessionId = event.optString("time_session_id")
        // Without a device time or session id there is nothing to fall back on, so the event is
        // dropped.
        if (0L == deviceTime || null == sessionId || sessionId.isEmpty()) {
            return null
        }
        val body = event.optJSONObject("body")
        if (null != body) {
            val eventTime = body.optLong("#event_time", 0)
            if (event.optBoolean("time_calibrated")) {
                body.put("#event_time", eventTime)
                return body
            }
            //when event already calibrated, no need do any more
            val calibration = TimeCalibration.getInstance()
            val serverTime = calibration.getServerTime()
            val elapsedBaseline = calibration.getElapsedBaseline()
            // Example: baseline 2000 and eventTime 5000 give diff -3000, and with server time
            // 1000000 the calculated time is 1003000.
            val diff = elapsedBaseline - eventTime
            if (serverTime != 0L && elapsedBaseline != 0L) {
                // falls back to the device time unless the calculated time can be used
                var newEventTime = deviceTime
                // A matching uuid means the event's elapsed time shares the current baseline, so
                // the shift is exact.
                if (sessionId == calibration.uuid) {
                    //use the calculated time if we are already in this session
                    newEventTime = eventTime - elapsedBaseline + serverTime
                } else {
                    val newDiff = calibration.getLocalTime() - deviceTime
                    if (calibration.isCalibrated()) {
                        // The shift is trusted only if both offsets have the same sign and differ
                        // by under 300000 ms. For example, diff 10000 and newDiff 12000 pass,
                        // since the product is positive and the difference is 2000.
                        if (diff * newDiff > 0 && (diff - newDiff).absoluteValue < 300000L) {
                            //started during the offline session in this device, use calculated data
                            newEventTime = eventTime - elapsedBaseline + serverTime
                        }
                    } else {
                        if (diff * newDiff > 0 && (diff - newDiff).absoluteValue < 300000L) {
                            //use calculated data
                            newEventTime = eventTime - elapsedBaseline + serverTime
                        } else {
                            //mark invalid
                            val properties = body.optJSONObject("properties")
                            // The event keeps its device time but is flagged so its time can be
                            // told apart from calibrated ones.
                            properties?.put("time_trusted", false)
                        }
                    }
                }

                body.put("#event_time", newEventTime)
                return body
            }
        }
        return null
    }

    fun calibrateEventTime(event: JSONObject): JSONObject? {
        val body = event.optJSONObject("body")
        if (null != body) {
            // A missing #event_time is taken as the current elapsed time, so the event is placed
            // at now.
            val eventTime = body.optLong("#event_time", SystemClock.elapsedRealtime())
            if (event.optBoolean("time_calibrated")) {
                body.put("#event_time", eventTime)
                return body
            }
            //when event already calibrated, no need do any more
            val calibration = TimeCalibration.getInstance()
            val serverTime = calibration.getServerTime()
            val elapsedBaseline = calibration.getElapsedBaseline()
            if (serverTime != 0L && elapsedBaseline != 0L) {
                val newEventTime = eventTime - elapsedBaseline + serverTime
                body.put("#event_time", newEventTime)
                return body
            }
        }
        return null
    }
}
