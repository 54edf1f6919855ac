/*
 * Holds four ints as an immutable value compared by content.
 */
package app.geom

data class IntQuad(val x: Int, val y: Int, val z: Int, val w: Int)
