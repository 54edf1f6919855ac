/*
 * Holds two ints as an immutable value compared by content.
 */
package app.geom

data class IntPair(val x: Int, val y: Int)
