/*
 * Internal marker annotation kept at runtime and tagged with RetainedPolicy.
 */
package optin

import app.annotation.RetainedPolicy

@Retention(AnnotationRetention.RUNTIME)
@RetainedPolicy(AnnotationRetention.RUNTIME)
internal annotation class RetainedMarker
