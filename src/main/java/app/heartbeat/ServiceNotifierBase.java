package app.heartbeat;

/**
 * What the VPN service keeps showing while it runs: a notification that it updates in the
 * foreground and takes down when the service stops.
 */
public abstract class ServiceNotifierBase {

    public abstract void destroy();

    public abstract void updateForeground();
}
