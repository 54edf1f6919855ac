/*
 * Compile-time constants, so callers inline these values and must be recompiled after any change.
 */
package app.coroutines;

public final class CoroutinesInfo {
    public static final String LIBRARY_ID = "korlibs.korcoutines";
    public static final String BUILD_TYPE = "release";
    public static final boolean DEBUG_ENABLED = false;
}
