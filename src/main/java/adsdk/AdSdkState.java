package adsdk;

import app.build.AppBuildConfig;

/**
 * Whether the ads SDK runs in test mode: in debug builds only.
 */
public class AdSdkState {
    public static boolean isEnabled() {
        return AppBuildConfig.DEBUG;
    }
}
