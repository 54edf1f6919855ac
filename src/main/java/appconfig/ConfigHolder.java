package appconfig;

import app.build.AppBuildConfig;

/**
 * The app's install facts: its channel is the build flavor.
 */
public class ConfigHolder {
    private static final ConfigHolder INSTANCE = new ConfigHolder();

    public static ConfigHolder getInstance() {
        return INSTANCE;
    }

    public String getChannel() {
        return AppBuildConfig.FLAVOR;
    }
}
