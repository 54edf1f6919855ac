/*
 * Maps the connection to a coarse type: none, Wi-Fi, or a mobile generation read from the
 * telephony data type, with any read failure reported as unknown. NetworkManager registers one
 * callback for all networks and passes each arrival, with the type at that moment, and each loss
 * to every listener added so far.
 */
package com.roiquery.analytics.utils

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkRequest
import android.telephony.TelephonyManager
import app.device.NetworkUtils
import java.util.concurrent.CopyOnWriteArrayList

/** Classifies the current network and tells listeners when it comes and goes. */
object NetworkUtil {
    enum class NetType { NETWORK_WIFI, NETWORK_5G, NETWORK_4G, NETWORK_3G, NETWORK_2G, NETWORK_UNKNOWN, NETWORK_NO }

    interface ConnectionListener {
        fun onConnected(networkType: NetType?)
        fun onDisconnected()
    }

    fun getNetworkType(context: Context): NetType {
        // The order matters: no connection wins over everything, and Wi-Fi wins over a mobile
        // radio that is also up.
        if (!NetworkUtils.isConnected(context)) return NetType.NETWORK_NO
        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        if (NetworkUtils.isWifiConnected(cm)) return NetType.NETWORK_WIFI
        // Reading dataNetworkType can throw a SecurityException without the phone-state
        // permission, so any failure becomes NETWORK_UNKNOWN.
        return try {
            val tm = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
            when (tm.dataNetworkType) {
                TelephonyManager.NETWORK_TYPE_NR -> NetType.NETWORK_5G
                TelephonyManager.NETWORK_TYPE_LTE, TelephonyManager.NETWORK_TYPE_IWLAN -> NetType.NETWORK_4G
                TelephonyManager.NETWORK_TYPE_GPRS, TelephonyManager.NETWORK_TYPE_EDGE, TelephonyManager.NETWORK_TYPE_CDMA,
                TelephonyManager.NETWORK_TYPE_1xRTT, TelephonyManager.NETWORK_TYPE_IDEN, TelephonyManager.NETWORK_TYPE_GSM -> NetType.NETWORK_2G
                // Only the explicit UNKNOWN code maps to unknown; any other unlisted type, such as
                // UMTS or HSPA, falls through to 3G.
                TelephonyManager.NETWORK_TYPE_UNKNOWN -> NetType.NETWORK_UNKNOWN
                else -> NetType.NETWORK_3G
            }
        } catch (e: Exception) {
            NetType.NETWORK_UNKNOWN
        }
    }

    fun getNetworkTypeString(netType: NetType?): String = when (netType) {
        NetType.NETWORK_WIFI -> "WIFI"
        NetType.NETWORK_5G -> "5G"
        NetType.NETWORK_4G -> "4G"
        NetType.NETWORK_3G -> "3G"
        NetType.NETWORK_2G -> "2G"
        NetType.NETWORK_NO -> "NONE"
        else -> "UNKNOWN"
    }

    /** One network callback, fanned out to the listeners. */
    class NetworkManager private constructor(private val context: Context) {
        private val listeners = CopyOnWriteArrayList<ConnectionListener>()

        init {
            val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            // An empty request matches every network, so the callbacks fire for each network, not
            // only the default one; with Wi-Fi and mobile both up, listeners hear both.
            cm.registerNetworkCallback(NetworkRequest.Builder().build(), object : ConnectivityManager.NetworkCallback() {
                override fun onAvailable(network: Network) {
                    val type = getNetworkType(context)
                    listeners.forEach { it.onConnected(type) }
                }

                override fun onLost(network: Network) {
                    listeners.forEach { it.onDisconnected() }
                }
            })
        }

        fun addListener(listener: ConnectionListener) {
            listeners.add(listener)
        }

        companion object {
            @Volatile
            private var instance: NetworkManager? = null

            /**
             * Double-checked: once the volatile field is set, the read skips the lock, and keeping
             * only the application context means no Activity is held.
             */
            fun getInstance(context: Context): NetworkManager = instance ?: synchronized(this) {
                instance ?: NetworkManager(context.applicationContext).also { instance = it }
            }
        }
    }
}
