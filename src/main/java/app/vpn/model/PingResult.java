/*
 * Mutable record pairing a VPNServer with two long measurements, cost and length, both 0 until
 * set.
 */
package app.vpn.model;

import cloud.zentetro.common.core.bean.VPNServer;
import com.kaziland.tahiti.StringBuilderFactory;

public class PingResult {

    public VPNServer server = null;
    public long cost = 0;
    public long length = 0;

    @Override
    public String toString() {
        // Dereferences server, so it must be set before toString is called.
        return StringBuilderFactory.create("{")
                .append(server.getHost()).append(" cost=")
                .append(cost).append(" length=")
                .append(length).append('}').toString();
    }
}
