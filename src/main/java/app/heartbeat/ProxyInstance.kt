/*
 * Pairs a VPNServer and mux value with an optional TrafficMonitor.
 */
package app.heartbeat

import cloud.zentetro.common.core.bean.VPNServer

class ProxyInstance(val vpnServer: VPNServer, val mux: Long) {
    private val tag = "ProxyInstance"

    var monitor: TrafficMonitor? = null
}
