/*
 * Runs on a Timer while the service is connected, saving the best server's IP and the beat time,
 * then sending a beat with user id and node IP through a lazily created shared RequestManager.
 * Once the state leaves Connected, it cancels its own timer and clears the reference, so no
 * further beats run.
 */
package app.heartbeat

import android.content.Context
import android.util.Pair
import app.request.HeartbeatListener
import app.request.RequestManager
import app.util.DebugLog
import com.kaziland.tahiti.UidUtils
import com.kaziland.tahiti.VpnUtils
import com.kaziland.tahiti.coreservice.bg.BaseService
import com.kaziland.tahiti.coreservice.bg.ServiceInterface
import java.util.TimerTask

private const val TAG = "BaseService"

class HeartbeatTask(private val data: BaseService.Data, private val service: ServiceInterface):  TimerTask() {
    override fun run() {
        data.apply {
            if (state != BaseService.State.Connected) {
                DebugLog.logDebug(TAG,"beat not connect")
                DebugLog.logDebug(TAG,"closeHeartBeat")
                heartbeatTimer?.cancel()
                heartbeatTimer = null
                return
            }

            DebugLog.logDebug(TAG,"beat heart begin")
            // nodeIp is null when there is no tester or no best server, and is then saved and sent
            // as null.
            val nodeIp = serverTester?.bestServer?.getIp()
            // The service must also be a Context, or this cast throws.
            val context = service as Context
            VpnUtils.saveNodeIp(context, nodeIp)
            VpnUtils.saveLastBeatTime(context)
            val uid = UidUtils.getUid(context)

            DebugLog.logDebug(TAG,"beat heart $nodeIp, $uid")

            // Locking on the class keeps two timer threads from each creating an instance.
            val requestManager = synchronized(RequestManager::class.java) {
                if (RequestManager.instance == null) {
                    RequestManager.instance = RequestManager(context.applicationContext)
                }
                RequestManager.instance!!
            }
            val params = HashMap<String, String?>()
            params.put("user_id", uid)
            params.put("node_ip", nodeIp)
            requestManager.sendBeat(Pair("hb.server.example", 0), ArrayList<String>(),
                HeartbeatListener(requestManager), params)
        }
    }
}
