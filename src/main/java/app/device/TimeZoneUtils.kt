package app.device

import java.util.TimeZone

object TimeZoneUtils {
    /** Offset from UTC in hours of the zone (the default one when null) at the given instant. */
    fun getZoneOffset(time: Long, timeZone: TimeZone?): Double =
        (timeZone ?: TimeZone.getDefault()).getOffset(time) / 3600000.0
}
