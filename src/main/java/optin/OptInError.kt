/*
 * Opt-in marker: using annotated declarations without opting in fails compilation.
 */
package optin

@RequiresOptIn(level = RequiresOptIn.Level.ERROR)
@Retention(AnnotationRetention.RUNTIME)
annotation class OptInError
