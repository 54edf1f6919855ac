/*
 * Opt-in marker whose unacknowledged use is a compile error.
 */
package optin

@RequiresOptIn(level = RequiresOptIn.Level.ERROR)
@Retention(AnnotationRetention.RUNTIME)
annotation class OptInErrorLevel
