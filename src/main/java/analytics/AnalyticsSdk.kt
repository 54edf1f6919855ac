package analytics

import analytics.utils.TimeCalibration
import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle
import app.config.SdkConfig
import app.log.Logger
import app.queue.MainQueue
import app.taskqueue.MonitorQueue
import app.taskqueue.launchSequential
import com.mideza.vpnxlock.R
import config.AppHolder
import config.InitConfig
import core.Core
import core.PropertyManager
import data.DataTower

/**
 * The analytics SDK's init entry, called once by the app's Application. It fills the settings,
 * creates the core with its event store and the persistent store, collects the properties on the
 * main queue, starts the server-time sync and reports sessions as the app comes and goes.
 */
object AnalyticsSdk {
    private var initialized = false

    @JvmStatic
    @JvmOverloads
    fun init(
        context: Context,
        appId: String = context.getString(R.string.analytics_app_id),
        baseUrl: String = context.getString(R.string.analytics_base_url),
        isDebug: Boolean = false
    ) {
        synchronized(this) {
            if (initialized) return
            initialized = true
        }
        val app = context.applicationContext
        AppHolder.getInstance().apply {
            mContext = app
            token = appId
            endpoint = baseUrl
            debugMode = isDebug
        }
        SdkConfig.instance.apply {
            this.appId = appId
            this.isDebug = isDebug
            sdkType = "Android"
            sdkVersionName = app.getString(R.string.analytics_sdk_version)
        }
        InitConfig.getInstance().appId = appId
        Logger.isDebug = isDebug
        Core.init(app, baseUrl)
        DataTower.getInstance(app)
        MainQueue.getInstance().launchSequential { PropertyManager.instance.init(app, InitConfig.getInstance()) }
        TimeCalibration.getInstance().startSync()
        MonitorQueue.getInstance()?.startMonitoring()
        (app as? Application)?.registerActivityLifecycleCallbacks(SessionObserver)
    }

    /** Foreground when the first activity starts, background when the last one stops. */
    private object SessionObserver : Application.ActivityLifecycleCallbacks {
        private var started = 0
        private var wasInBackground = false

        override fun onActivityStarted(activity: Activity) {
            if (started++ == 0) PropertyManager.instance.updateIsForeground(true, wasInBackground, "")
        }

        override fun onActivityStopped(activity: Activity) {
            if (--started == 0) {
                wasInBackground = true
                PropertyManager.instance.updateIsForeground(false, false, "")
            }
        }

        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
        override fun onActivityResumed(activity: Activity) {}
        override fun onActivityPaused(activity: Activity) {}
        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
        override fun onActivityDestroyed(activity: Activity) {}
    }
}
