package monitor

import app.log.Logger
import com.roiquery.quality.QualityAction
import java.util.concurrent.ConcurrentHashMap

/** Records when SDK actions begin and end, and logs how long each took. */
object ActionTracker {
    private val times = ConcurrentHashMap<QualityAction, Long>()

    fun postAction(action: QualityAction) = track(action, System.currentTimeMillis())

    fun track(action: QualityAction, time: Long) {
        times[action] = time
        val begin = QualityAction.valueOf(action.name.replace("END", "BEGIN"))
        if (begin != action) times[begin]?.let { Logger.log("DataTower", "${action.name} after ${time - it} ms") }
    }
}
