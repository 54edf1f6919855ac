/*
 * Compile-time constants for a bundled library build: release type, debug flag off, and its
 * package name.
 */
package app.krypto;

public final class KryptoBuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE = "korlibs.krypto";
  public static final String BUILD_TYPE = "release";
}
