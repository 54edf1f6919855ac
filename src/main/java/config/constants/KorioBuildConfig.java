/*
 * Compile-time constants for a release, non-debug build and one package name.
 */
package config.constants;

public final class KorioBuildConfig {
    public static final String BUILD_TYPE = "release";
    public static final boolean DEBUG = false;
    public static final String KORIO_PACKAGE = "korlibs.korio";
}
