package core

import analytics.utils.TimeCalibration
import app.net.ApiRequest
import app.queue.DataUploadQueue
import request.RequestType

/**
 * Sends the stored events to the events endpoint on DataUploadQueue, batch by batch, once a
 * DataTower id and the server time exist: their times are corrected first, and a batch leaves the
 * store only when the server took it.
 */
class EventUploader private constructor() {

    fun flush() = DataUploadQueue.getInstance().post { upload() }

    private fun upload() {
        if (TimeCalibration.getInstance().getServerTime() == 0L) return TimeCalibration.getInstance().startSync()
        if (PropertyManager.instance.getDataTowerId().isEmpty()) return
        val core = Core.getInstance() ?: return
        while (true) {
            val table = core.getDbHelper()?.database ?: return
            val rows = table.queryEvents(BATCH_SIZE)
            if (rows.isEmpty()) return
            var corrected = ""
            EventTimeCorrector.instance.correctEvents(rows.joinToString(",", "[", "]") { it.second }) { corrected = it }
            if (corrected.isNotEmpty()) {
                val request = ApiRequest.Builder(RequestType.POST_SYNC, core.baseUrl())
                request.body = corrected
                request.retries = 3
                val response = request.execute()
                if (response == null || response.code !in 200..299) return
            }
            table.deleteEvents(rows.last().first)
        }
    }

    companion object {
        private const val BATCH_SIZE = 50
        private val instance = EventUploader()

        fun getInstance(): EventUploader? = instance
    }
}
