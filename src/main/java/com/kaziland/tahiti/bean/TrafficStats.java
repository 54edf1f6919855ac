/*
 * Mutable holder of four byte counters: VpnService fills a new one each second and posts it, and
 * stop posts null in its place.
 */
package com.kaziland.tahiti.bean;

/**
 * Byte counters of the VPN engine: totals since connecting and rates per second.
 */
public class TrafficStats {
    /**
     * postTraffic sets each rate to the total's growth since the previous snapshot, floored at
     * zero.
     */
    private long txRate;
    private long rxRate;
    private long txTotal;
    private long rxTotal;

    public long getTxRate() {
        return txRate;
    }

    public void setTxRate(long txRate) {
        this.txRate = txRate;
    }

    public long getRxRate() {
        return rxRate;
    }

    public void setRxRate(long rxRate) {
        this.rxRate = rxRate;
    }

    public long getTxTotal() {
        return txTotal;
    }

    public void setTxTotal(long txTotal) {
        this.txTotal = txTotal;
    }

    public long getRxTotal() {
        return rxTotal;
    }

    public void setRxTotal(long rxTotal) {
        this.rxTotal = rxTotal;
    }
}
