/*
 * Reports whether the build is a debug build, from the build config flag.
 */
package cloud.zentetro.base.util;

import app.build.AppBuildConfig;

public class DebugUtil {
    public static boolean isDebug() {
        return AppBuildConfig.DEBUG;
    }
}
