/*
 * Compile-time constants describing this release build (debug flag, version, application id,
 * flavor); the compiler inlines static final constants like these into every reader.
 */
package app.build;

public final class AppBuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.example.vpnclient";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 26100;
  public static final String VERSION_NAME = "2.6.100";
  public static final String APP_ID = "com.example.vpnclient";
  public static final String FLAVOR = "gp";
  public static final String BUILD_TIMESTAMP = "1703563816";
}
