/*
 * Plain int constants for the core service states, each with an equality test; isActive counts
 * only CONNECTED as active, so TESTING, CONNECTING and DISCONNECTING all read as inactive.
 */
package com.kaziland.tahiti;

/**
 * The core service's states, as carried by {@link com.kaziland.tahiti.bean.CoreServiceState}.
 */
public class ServiceStates {

    /**
     * HomeActivity treats any value other than this one as a running service and offers to
     * disconnect.
     */
    public static final int DISCONNECTED = 0;
    public static final int TESTING = 1;
    public static final int CONNECTING = 2;
    public static final int CONNECTED = 3;
    public static final int DISCONNECTING = 4;

    public static boolean isDisconnected(int state) {
        return state == DISCONNECTED;
    }

    public static boolean isTesting(int state) {
        return state == TESTING;
    }

    public static boolean isConnecting(int state) {
        return state == CONNECTING;
    }

    public static boolean isConnected(int state) {
        return state == CONNECTED;
    }

    public static boolean isDisconnecting(int state) {
        return state == DISCONNECTING;
    }

    /**
     * Whether the VPN is connected.
     */
    public static boolean isActive(int state) {
        return isConnected(state);
    }
}
