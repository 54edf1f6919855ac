package event

import android.os.SystemClock
import core.Core
import core.EventTracker
import org.json.JSONObject

/** The SDK's internal event entry: preset (#) events go straight to the tracker, unvalidated. */
object EventClient {
    fun track(eventName: String, properties: JSONObject) =
        EventTracker.getInstance().trackEvent(eventName, SystemClock.elapsedRealtime(), properties)

    /** True once the SDK init has created the core, so events may be uploaded. */
    fun isReady(): Boolean = Core.getInstance() != null
}
