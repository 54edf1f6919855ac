package com.kaziland.tahiti.coreservice.connection;

/**
 * Checked, and not an IOException: ServerTester catches IOException before it.
 */
public class VpnServerNotResolvedException extends Exception {
}
