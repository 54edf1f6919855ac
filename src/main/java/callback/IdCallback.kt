/*
 * A one-method callback for an id string, which a Kotlin lambda can implement.
 */
package callback

fun interface IdCallback {
    fun onResult(id: String)
}
