package settings;

/**
 * The app's remotely tuned settings; the server config sets the server test timings.
 */
public class RemoteConfig {
    private static final RemoteConfig INSTANCE = new RemoteConfig();
    private volatile int rankDelay = 500;
    private volatile int testConnTimeout = 8000;
    private volatile int testReadTimeout = 8000;

    public static RemoteConfig getInstance() {
        return INSTANCE;
    }

    private volatile boolean secondVariant;

    public boolean isSecondVariant() {
        return secondVariant;
    }

    /** The subscriptions feature; off until remote config turns it on. */
    private volatile boolean featureOn;

    public boolean isFeatureOn() {
        return featureOn;
    }

    public int getRankDelay() {
        return rankDelay;
    }

    public void setRankDelay(int rankDelay) {
        this.rankDelay = rankDelay;
    }

    public int getTestConnTimeout() {
        return testConnTimeout;
    }

    public void setTestConnTimeout(int testConnTimeout) {
        this.testConnTimeout = testConnTimeout;
    }

    public int getTestReadTimeout() {
        return testReadTimeout;
    }

    public void setTestReadTimeout(int testReadTimeout) {
        this.testReadTimeout = testReadTimeout;
    }
}
