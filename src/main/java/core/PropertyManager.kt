/*
 * Keeps one shared instance that holds three property maps: user identifiers, event properties
 * that change at runtime, and base device properties. init fills these maps in order: it loads
 * preset names, collects properties and requests the DataTower id. It then prepares the looper and
 * starts watching the network. The id is awaited on the main queue. If none arrives, a SHA-1 of
 * the advertising id or Android id plus an InitConfig value is used instead. Waiting callbacks
 * then receive the id on the main looper. updateIsForeground opens and closes sessions by updating
 * the session id and tracking start and end events.
 */
package core

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import analytics.utils.DeviceInfo
import analytics.utils.EventUtils
import analytics.utils.Sha1Hasher
import device.LooperHelper
import app.token.TokenGenerator
import app.queue.MainQueue
import app.taskqueue.MonitorQueue
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import com.roiquery.analytics.utils.NetworkUtil
import com.roiquery.quality.QualityAction
import com.roiquery.quality.QualityReporter
import callback.IdCallback
import config.InitConfig
import app.log.Logger
import data.DataTower
import monitor.ActionTracker
import kotlin.LazyThreadSafetyMode
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import java.util.concurrent.ConcurrentLinkedQueue

/**
 * Holds the SDK's user, event and base property maps plus the methods that
 * update them, most of them on the main queue.
 */
class PropertyManager {
    /**
     * Set only by init. Until then, the DataTower steps in setDataTowerId and updateIsForeground
     * are skipped.
     */
    private var dataTower: DataTower? = null
    /**
     * Holds the id keys #android_id, #gaid, #acid and #dt_id, plus whatever
     * EventUtils.getEventInfo adds. The getters read copies made with toMap.
     */
    private var userProperties : MutableMap<String, Any> = mutableMapOf()
    /**
     * Holds #network_type, #is_foreground, #session_id and the SDK type and version keys. These
     * are copied into events as the event properties.
     */
    private var dynamicProperties : MutableMap<String, Any> = mutableMapOf()
    private var baseProperties : MutableMap<String, Any> = mutableMapOf()
    /**
     * Names in this list are skipped: setAndroidId, setGaid and updateIsForeground do not write a
     * key listed here. The list is filled once from a string-array resource.
     */
    private val presetPropertyNames: ArrayList<String> = ArrayList()
    /** Callbacks waiting for the DataTower id. */
    private val idCallbacks = ConcurrentLinkedQueue<IdCallback?>()
    /**
     * The elapsedRealtime value when the last foreground began. Zero means no session is open, so
     * #session_end is sent without a duration.
     */
    private var sessionStartTime: Long = 0L
    /**
     * Set only when the advertising-id lookup succeeds. While it is true, setGaid stores and sends
     * nothing.
     */
    private var isLimitAdTracking = false

    companion object {
        /**
         * Created on first access. The SYNCHRONIZED mode yields a single instance even when
         * several threads race to read it.
         */
        val instance: PropertyManager by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { PropertyManager() }
    }

    /**
     * Writes straight into the map on the calling thread, without the main queue. The network
     * listener and the disconnect path both call it.
     */
    fun updateNetworkType(netType: NetworkUtil.NetType?) {
        dynamicProperties["#network_type"] = NetworkUtil.getNetworkTypeString(netType)
    }

    private fun registerNetworkListener(context: Context){
        val connectionListener = object : NetworkUtil.ConnectionListener {
            override fun onConnected(networkType: NetworkUtil.NetType?) {
                Logger.debug("onNetConnChanged",networkType)
                updateNetworkType(networkType)
                // A reconnect also asks the uploader to flush. getInstance may return null, in
                // which case nothing is flushed.
                EventUploader.getInstance()?.flush()
            }
            override fun onDisconnected() {
                updateNetworkType(NetworkUtil.NetType.NETWORK_NO)
            }
        }
        NetworkUtil.NetworkManager.getInstance(context).addListener(connectionListener)
    }

    private fun setUserProperty(key: String, value: String) {
        userProperties[key] = value
    }

    private fun setEventProperty(key: String, value: Any) {
        dynamicProperties[key] = value
    }

    private fun removeEventProperty(key: String) {
        if(dynamicProperties.containsKey(key)){
            dynamicProperties.remove(key)
        }
    }

    /**
     * Returns a snapshot, so later writes to the live map do not show up in the result.
     */
    fun getUserProperties(): Map<String, Any> {
        return userProperties.toMap()
    }

    fun getEventProperties(): Map<String, Any> {
        return dynamicProperties.toMap()
    }
    fun getBaseProperties(): Map<String, Any> {
        return baseProperties.toMap()
    }
    /**
     * Stores the Android id. Unless disableAcid is set, it then derives the acid from that id and
     * hands it to waiting callbacks.
     */
    private fun setAndroidIdFromContext(context: Context, disableAcid: Boolean) {
        val androidId  = DeviceInfo.getAndroidId(context)
        setAndroidId(androidId)
        if(!disableAcid){
            dispatchDataTowerId(computeAcid(androidId))
        }
    }
    private fun dispatchDataTowerId(acid: String) {
        ActionTracker.postAction(QualityAction.GETDTIDEND)
        // Callbacks run on the main looper and are cleared afterwards, so each is answered at most
        // once. The answer is posted from the main queue, after the id's queued write, so a
        // getDataTowerIdAsync task either finds the id or adds its callback before this runs.
        MainQueue.getInstance().post {
            Handler(Looper.getMainLooper()).post {
                for (callBack in idCallbacks) {
                    callBack?.onResult(acid)
                }
                idCallbacks.clear()
            }
        }
    }

    /**
     * Returns "" when the key is missing or holds an empty string. The same pattern is used by the
     * getters below.
     */
    fun getAndroidId(): String {
        val androidId = userProperties.toMap()["#android_id"] as String?
        return if (!androidId.isNullOrEmpty()) androidId else ""
    }
    fun getGaid(): String {
        val gaid = userProperties.toMap()["#gaid"] as String?
        return if (!gaid.isNullOrEmpty()) gaid else ""
    }
    fun getAcid(): String {
        val acid = userProperties.toMap()["#acid"] as String?
        return if (!acid.isNullOrEmpty()) acid else ""
    }
    fun getSdkType(): String {
        val type = dynamicProperties.toMap()["#sdk_type"] as String?
        return if (!type.isNullOrEmpty()) type else ""
    }
    fun getSdkVersionName(): String {
        val name = dynamicProperties.toMap()["#sdk_version_name"] as String?
        return if (!name.isNullOrEmpty()) name else ""
    }

    /** Copies the current SDK type and version name into [jsonObject] under the given keys. */
    fun putActiveSdkProperties(jsonObject: JSONObject, typeKey: String, versionKey: String) {
        // Uses toString rather than a String cast, so a non-string value is still copied as text.
        val sdkType = dynamicProperties.toMap()["#sdk_type"]?.toString()
        if (!sdkType.isNullOrEmpty()) {
            jsonObject.put(typeKey, sdkType)
        }
        val sdkVersionName = dynamicProperties.toMap()["#sdk_version_name"]?.toString()
        if (!sdkVersionName.isNullOrEmpty()) {
            jsonObject.put(versionKey, sdkVersionName)
        }
    }

    fun getPresetPropertyNames() : List<String> {
        return presetPropertyNames.toList()
    }
    fun getDataTowerId(): String {
        val dtId = userProperties.toMap()["#dt_id"] as String?
        return if (!dtId.isNullOrEmpty()) dtId else ""
    }

    /**
     * Empty ids are dropped. The write is queued, so getDataTowerId keeps returning "" until this
     * task has run on the main queue.
     */
    private fun setDataTowerId(dtId: String) {
        if (dtId.isEmpty()) return
        MainQueue.getInstance().post {
            dataTower?.setDataTowerId(dtId)
            userProperties["#dt_id"] = dtId
        }
    }

    /**
     * Runs on the calling thread, without queuing. The id is stored as #android_id and also sent
     * once as #active_android_id through #user_set_once, unless either name is preset.
     */
    private fun setAndroidId(androidId: String) {
        if (androidId.isEmpty()) return
        val now = SystemClock.elapsedRealtime()
        if(!presetPropertyNames.contains("#android_id")){
            userProperties["#android_id"] = androidId
        }
        if (!presetPropertyNames.contains("#active_android_id")) {
            EventTracker.getInstance().trackUserSet(
                "#user_set_once",
                now,
                JSONObject().apply { put("#active_android_id", androidId) })
        }
    }

    /**
     * Behaves like setAndroidId for the advertising id, with #gaid and #active_gaid. Nothing
     * happens while limit ad tracking is on.
     */
    private fun setGaid(gaid: String) {
        if (gaid.isEmpty() || isLimitAdTracking) return
        val now = SystemClock.elapsedRealtime()
        if(!presetPropertyNames.contains("#gaid")){
            userProperties["#gaid"] = gaid
        }
        if (!presetPropertyNames.contains("#active_gaid")) {
            EventTracker.getInstance().trackUserSet(
                "#user_set_once",
                now,
                JSONObject().apply { put("#active_gaid", gaid) })
        }
    }

    /**
     * Uses DataTower.getInstance() rather than the stored dataTower field. The map write happens
     * on the main queue.
     */
    fun setAcid(acid: String) {
        if (acid.isEmpty()) return
        MainQueue.getInstance().post {
            DataTower.getInstance()?.setAcid(acid)
            userProperties["#acid"] = acid
        }
    }

    fun setKochavaId(kochavaId: String?) {
        // A non-empty id or null passes, and only "" is skipped. For null, JSONObject.put removes
        // the key, so #user_set goes out with an empty object. setAppsFlyerId and setAdjustId work
        // the same way.
        if (!kochavaId.isNullOrEmpty() || kochavaId == null) {
            val now = SystemClock.elapsedRealtime()
            EventTracker.getInstance().trackUserSet(
                "#user_set",
                now,
                JSONObject().apply { put("#latest_kochava_id", kochavaId) }
            )
        }
    }

    fun setAppsFlyerId(appsFlyerId: String?) {
        if (!appsFlyerId.isNullOrEmpty() || appsFlyerId == null) {
            val now = SystemClock.elapsedRealtime()
            EventTracker.getInstance().trackUserSet(
                "#user_set",
                now,
                JSONObject().apply { put("#latest_appsflyer_id", appsFlyerId) }
            )
        }
    }

    fun setAdjustId(adjustId: String?) {
        if (!adjustId.isNullOrEmpty() || adjustId == null) {
            val now = SystemClock.elapsedRealtime()
            EventTracker.getInstance().trackUserSet(
                "#user_set",
                now,
                JSONObject().apply { put("#latest_adjust_id", adjustId) }
            )
        }
    }

    /**
     * Unlike the other id setters, this one tracks from the main queue. The timestamp is taken
     * before posting, so the event carries the call time.
     */
    fun setFirebaseId(firebaseId: String?) {
        if (!firebaseId.isNullOrEmpty() || firebaseId == null) {
            val now = SystemClock.elapsedRealtime()
            MainQueue.getInstance().post {
                EventTracker.getInstance().trackUserSet(
                    "#user_set",
                    now,
                    JSONObject().apply { put("#latest_firebase_iid", firebaseId) }
                )
            }
        }
    }

    fun updateIsForeground(foreground: Boolean, resumeFromBackground: Boolean, startReason: String? = "") {
        // Captured before posting, so #session_start and #session_end carry the moment of the call
        // rather than when the queue runs the task.
        val now = SystemClock.elapsedRealtime()
        MainQueue.getInstance().post {
            if(!presetPropertyNames.contains("#is_foreground")){
                dynamicProperties["#is_foreground"] = foreground
            }
            if (foreground) {
                sessionStartTime = now
                // Every move to the foreground replaces the session id, even if the previous
                // #session_end never succeeded.
                dynamicProperties["#session_id"] = TokenGenerator.generate()
                // Without the ready-flag read no #session_start is sent, though the new session id
                // stays set.
                val readyFlag = dataTower?.getReadyDeferred() ?: return@post
                // firstTimeReported is the ready state read from DataTower. The session start is
                // posted back onto the main queue before it is sent.
                readyFlag.onSameQueueThen { firstTimeReported ->
                    MainQueue.getInstance().post {
                        sendSessionStart(
                            firstTimeReported, now, resumeFromBackground, startReason
                        )
                    }
                }
            } else {
                val tracker = EventTracker.getInstance()
                val properties = JSONObject()
                // The duration uses a fresh clock read, not now. Example: a start at 10000 and a
                // read at 25000 give 15000 ms. Resetting to zero means a second background call
                // sends no duration.
                if (sessionStartTime != 0L) {
                    properties.put(
                        "#session_duration",
                        SystemClock.elapsedRealtime() - sessionStartTime
                    )
                    sessionStartTime = 0L

                }

                tracker.trackEvent("#session_end", now, properties
                ) { responseCode, _ ->
                    if (responseCode == 0) {
                        removeEventProperty("#session_id")
                    }
                }
            }
        }
    }

    private fun sendSessionStart(
        firstTimeReported: Boolean,
        now: Long,
        resumeFromBackground: Boolean,
        startReason: String?
    ) {
        // Inverts the ready flag: if DataTower has not yet been marked ready, this session counts
        // as the first.
        val isFirstTime = !firstTimeReported
        val tracker = EventTracker.getInstance()
        val properties = JSONObject()
        properties.put("#is_first_time", isFirstTime)
        properties.put("#resume_from_background", resumeFromBackground)

        // Empty and "{}" reasons are left out. A null reason passes this check, but JSONObject.put
        // with null adds no key.
        if (startReason != "" && startReason != "{}") {
            properties.put("#start_reason", startReason)
        }

        tracker.trackEvent("#session_start", now, properties
        ) { responseCode, _ ->
            if (responseCode == 0 && isFirstTime){
                // DataTower is marked ready only after a successful first-time #session_start.
                // Later starts then report #is_first_time false.
                DataTower.getInstance()?.setReady(true)
            }
        }
    }

    /**
     * Prepares a looper on the calling thread only if it has none, so a second call does not make
     * Looper.prepare throw. Then it calls LooperHelper.attach.
     */
    fun prepareLooper() {
        if (Looper.myLooper() == null) {
            Looper.prepare()
        }
        LooperHelper.attach()
    }

    /**
     * The order matters: preset names must be loaded before collectProperties and
     * fillDeviceProperties read the list. Any exception ends the remaining steps and is only
     * logged. For example, a failure in fillDeviceProperties leaves no id request and no network
     * listener.
     */
    suspend fun init(context: Context,initConfig: InitConfig?) {
        try {
            dataTower =  DataTower.getInstance(context)
            loadPresetProperties(context)
            collectProperties(context)
            fillDeviceProperties(context,initConfig)
            requestDataTowerId(context)
            prepareLooper()
            registerNetworkListener(context)
        }catch (e:Exception){
            Logger.error(e)
        }
    }

    private fun loadPresetProperties(context: Context) {
        synchronized(presetPropertyNames) {
            // The synchronized block with the emptiness check loads the list at most once. If the
            // resource is missing, getIdentifier returns 0 and getStringArray throws. The list
            // stays empty, and a later call tries again.
            if (presetPropertyNames.isEmpty()) {
                try {
                    val array =
                        context.resources.getStringArray(
                            context.resources.getIdentifier(
                                "DTDisPresetProperties",
                                "array",
                                context.packageName
                            )
                        )
                    presetPropertyNames.addAll(array.toList())
                } catch (e: NoClassDefFoundError) {
                    Logger.info("DataTower",e.toString())
                } catch (e: Exception) {
                    Logger.info("DataTower",e.toString())

                }
            }
        }
    }
    private suspend fun collectProperties(context: Context) {
        EventUtils.getEventInfo(context, dataTower,
            userProperties,
            presetPropertyNames)
    }

    /**
     * Hashes the id joined to the InitConfig value with "+". For example, "abc" and "xyz" become
     * SHA-1 of "abc+xyz". The result is also queued as the DataTower id. An empty id or an
     * exception gives "".
     */
    private fun computeAcid(androidId: String): String {
        try {
            if (androidId.isNotEmpty()) {
                val appId = InitConfig.getInstance().getValue()
                val acid = Sha1Hasher.instance.hashSha1(androidId + "+" + appId)
                setDataTowerId(acid)
                return acid
            }
        } catch (e: java.lang.Exception) {
            QualityReporter.getInstance().reportError(1004, e.message, "throw exception when sdk init ")
        }
        return ""
    }
    /**
     * The fetch runs as a main-queue task, so its writes and dispatch are ordered with the other
     * queued property updates.
     */
    private fun requestDataTowerId(context: Context) {
        ActionTracker.postAction(QualityAction.GETDTIDBEGIN)
        MainQueue.getInstance().post {
            fetchDataTowerId(context)
        }
    }

    /**
     * Waits for the DataTower id from the queue; when none arrives the id is
     * derived from the advertising id or the Android id instead.
     */
    private fun fetchDataTowerId(context: Context) {
        // runBlocking holds the thread that runs this main-queue task until the deferred
        // completes. It yields null when there is no DataTower or no deferred.
        val result: String? = runBlocking {
            val tower = dataTower
            if (tower == null) {
                null
            } else {
                val queue = tower.getDtIdDeferred()
                if (queue == null) {
                    null
                } else {
                    queue.deferred.await()
                }
            }
        }
        // An id that arrives from DataTower is stored and sent to waiting callbacks before the
        // advertising id is looked up.
        if (!result.isNullOrEmpty()) {
            setDataTowerId(result)
            dispatchDataTowerId(result)
        }
        // The flag tells fetchAdvertisingId whether an id already arrived. When false, the id is
        // derived from the advertising id or the Android id.
        fetchAdvertisingId(context, !result.isNullOrEmpty())
    }

    private fun fillDeviceProperties(context: Context,initConfig: InitConfig?) {
        EventUtils.fillDeviceProperties(context, dynamicProperties, baseProperties, presetPropertyNames)
    }

    /**
     * Stores the advertising id, or the Android id when the advertising id cannot be used. When
     * idKnown is false, the id that was used becomes the acid.
     */
    private fun fetchAdvertisingId(context: Context, idKnown: Boolean) {
        try {
            var gaid = ""
            try {
                val advertisingInfo: AdvertisingIdClient.Info = AdvertisingIdClient.getAdvertisingIdInfo(context)
                gaid = advertisingInfo.id ?: ""
                isLimitAdTracking = advertisingInfo.isLimitAdTrackingEnabled
            } catch (ignored: Exception) {}
            // Without a usable advertising id the Android id is used instead.
            if (gaid.isNotEmpty() && !isLimitAdTracking && "00000000-0000-0000-0000-000000000000" != gaid) {
                setGaid(gaid)
            } else {
                MonitorQueue.getInstance()?.checkAdvertisingId(context)
                val androidId = DeviceInfo.getAndroidId(context)
                setAndroidId(androidId)
                // The Android id replaces gaid here, so any acid computed below is derived from
                // the Android id.
                gaid = androidId
            }
            if(!idKnown){
                // Example: with no DataTower id and advertising id "g1", computeAcid("g1") sets
                // and dispatches the hash of "g1" joined to the InitConfig value.
                dispatchDataTowerId(computeAcid(gaid))
            }
        } catch (e: Exception) {
            QualityReporter.getInstance().reportError(1003, e.message, "throw exception when sdk init ")
        }
    }

    /**
     * The check runs on the main queue, after any queued setDataTowerId, and the answer is
     * delivered on the main looper. Without an id, the callback waits in idCallbacks for
     * dispatchDataTowerId.
     */
    fun getDataTowerIdAsync(callBack: IdCallback) {
        ActionTracker.postAction(QualityAction.GETDTIDBEGIN)
        MainQueue.getInstance().post {
            if (getDataTowerId().isNotEmpty()) {
                Handler(Looper.getMainLooper()).post {
                    ActionTracker.postAction(QualityAction.GETDTIDEND)
                    callBack.onResult(getDataTowerId())
                }
            } else {
                idCallbacks.add(callBack)
            }
        }
    }
}
