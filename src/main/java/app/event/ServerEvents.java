package app.event;

/**
 * EventBus events about the server config.
 */
public class ServerEvents {
    /**
     * Posted when a fetched server config has been saved.
     */
    public static class ConfigUpdated {
    }
}
