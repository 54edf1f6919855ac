/*
 * Decides whether the device has a usable network, starting either from a Context or from a
 * ConnectivityManager the caller already has. isConnected checks the ACCESS_NETWORK_STATE
 * permission, looks up the ConnectivityManager and hands it to isActiveNetworkConnected. On API 23
 * and above that method reads the active network's capabilities and passes them to
 * hasUsableTransport; below API 23 it asks the deprecated NetworkInfo. isWifiConnected uses the
 * same version split but accepts only a WiFi transport. No state is kept between calls.
 */
package app.device

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build

import analytics.utils.DeviceInfo
import app.log.logException

/**
 * 网络工具类
 */
object NetworkUtils {

    const val FLAG = 307

    /**
     * 检查当前网络是否已连接
     *
     * 判断逻辑：
     * - 需要 ACCESS_NETWORK_STATE 权限
     * - API 23+：检查 NetworkCapabilities 是否有可用传输方式或已验证的网络能力
     * - API 21-22：检查 NetworkInfo 是否已连接
     *
     * @param context 上下文
     * @return true=已连接，false=无权限、未连接或发生异常
     */
    @SuppressLint("WrongConstant")
    fun isConnected(context: Context): Boolean {
        // 检查 ACCESS_NETWORK_STATE 权限
        if (!DeviceInfo.hasPermission(context, Manifest.permission.ACCESS_NETWORK_STATE)) return false

        // Any exception, including a failed cast when the service lookup returns null, is logged
        // and reported as not connected.
        return try {
            val connectivityManager = context.getSystemService(
                Context.CONNECTIVITY_SERVICE
            ) as ConnectivityManager
            isActiveNetworkConnected(connectivityManager)
        } catch (e: Exception) {
            e.logException()
            false
        }
    }

    /**
     * 检查当前活跃网络是否已连接
     *
     * @param connectivityManager ConnectivityManager 实例，可能为 null
     * @return true=已连接有网络，false=未连接
     */
    fun isActiveNetworkConnected(connectivityManager: ConnectivityManager?): Boolean {
        if (connectivityManager == null) return false

        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // With no active network the result is false before any capabilities are looked up.
            val network = connectivityManager.activeNetwork ?: return false
            val capabilities = connectivityManager.getNetworkCapabilities(network)
            hasUsableTransport(capabilities)
        } else {
            @Suppress("DEPRECATION")
            val networkInfo = connectivityManager.activeNetworkInfo
            // A null NetworkInfo counts as disconnected.
            networkInfo?.isConnected == true
        }
    }

    /**
     * 检查是否具有可用的网络传输方式
     *
     * 传输类型为 WiFi、蜂窝、以太网、7 或 VPN 之一，或者网络已通过验证（NET_CAPABILITY_VALIDATED）
     *
     * @param capabilities NetworkCapabilities
     * @return true=有可用传输（不保证可达外网）
     */
    @SuppressLint("NewApi", "WrongConstant")
    fun hasUsableTransport(capabilities: NetworkCapabilities?): Boolean {
        // Any one listed transport is enough, and a validated network counts even without one of
        // them; null capabilities give false.
        return capabilities != null && (
                capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ||
                        capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) ||
                        capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) ||
                        capabilities.hasTransport(7) ||
                        capabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN) ||
                        capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
                )
    }

    /**
     * 检查当前是否连接到 WiFi 网络
     *
     * @param connectivityManager ConnectivityManager
     * @return true=WiFi 已连接，false=其他网络或未连接
     */
    fun isWifiConnected(connectivityManager: ConnectivityManager): Boolean {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val network = connectivityManager.activeNetwork
            if (network != null) {
                val capabilities = connectivityManager.getNetworkCapabilities(network)
                // Null capabilities give false.
                capabilities?.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) == true
            } else {
                false
            }
        } else {
            @Suppress("DEPRECATION")
            val wifiInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI)
            // Unlike the newer path, a WiFi network that is still connecting counts as true here.
            wifiInfo?.isConnectedOrConnecting == true
        }
    }
}
