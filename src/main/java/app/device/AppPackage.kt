/*
 * Returns the given context's package name as the bundle id.
 */
package app.device

import android.content.Context

object AppPackage {
    fun getBundleId(context: Context): String = context.packageName
}
