package timer

/** Times an event from [startMillis] to its end, leaving out the paused spans. */
class EventTimer(private val startMillis: Long) {
    private var pausedMillis = 0L
    private var pauseStart = -1L
    private var endMillis = -1L

    fun isPaused(): Boolean = pauseStart >= 0

    fun updateState(pause: Boolean, millis: Long) {
        if (pause) {
            pauseStart = millis
        } else if (isPaused()) {
            pausedMillis += millis - pauseStart
            pauseStart = -1
        }
    }

    fun end(millis: Long) {
        updateState(false, millis)
        endMillis = millis
    }

    fun duration(): Long = endMillis - startMillis - pausedMillis
}
