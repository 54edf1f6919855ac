package cloud.zentetro.base.util;

import app.build.AppBuildConfig;

import cloud.zentetro.common.app.CommonApplication;

/**
 * The running app's identity.
 */
public class AppInfo {

    private static final AppInfo INSTANCE = new AppInfo();

    public static AppInfo getInstance() {
        return INSTANCE;
    }

    public String getPackageName() {
        return CommonApplication.getInstance().getPackageName();
    }

    /**
     * The app's id in the store.
     */
    public String getAppId() {
        return AppBuildConfig.APP_ID;
    }
}
