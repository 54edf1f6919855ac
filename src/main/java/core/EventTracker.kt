package core

import analytics.utils.TimeCalibration
import app.queue.DbQueue
import app.queue.MainQueue
import org.json.JSONObject

/**
 * The SDK's event API. Each event becomes one row of Core's store: a wrapper with the device time,
 * the calibration session and whether #event_time is already server time, around the event body
 * with the user properties. The callback gets 0 on the main queue once the row is stored.
 */
class EventTracker private constructor() {

    fun trackUserSet(type: String, time: Long, properties: JSONObject) = track(type, type, time, properties, null)

    fun trackEvent(eventName: String, time: Long, properties: JSONObject, callback: ((Int, String) -> Unit)? = null) =
        track(eventName, "track", time, properties, callback)

    private fun track(name: String, type: String, time: Long, properties: JSONObject, callback: ((Int, String) -> Unit)?) {
        val calibration = TimeCalibration.getInstance()
        val calibrated = calibration.getServerTime() != 0L
        val body = JSONObject(PropertyManager.instance.getUserProperties())
            .put("#event_name", name)
            .put("#event_type", type)
            .put("#event_time", if (calibrated) calibration.currentServerTime(time) else time)
        val props = if (type == "track") JSONObject(PropertyManager.instance.getEventProperties()) else JSONObject()
        properties.keys().forEach { props.put(it, properties.get(it)) }
        body.put("properties", props)
        val row = JSONObject()
            .put("time_calibrated", calibrated)
            .put("time_device", System.currentTimeMillis())
            .put("time_session_id", calibration.uuid)
            .put("body", body)
        DbQueue.getInstance().post {
            val stored = Core.getInstance()?.getDbHelper()?.database?.insertEvent(row.toString()) == true
            if (callback != null) {
                MainQueue.getInstance().post { if (stored) callback(0, "") else callback(1, "event not stored") }
            }
            if (stored) EventUploader.getInstance()?.flush()
        }
    }

    companion object {
        private val instance = EventTracker()

        fun getInstance(): EventTracker = instance
    }
}
