/*
 * Holds two floats as an immutable value compared by content.
 */
package app.geom

data class FloatPair(val x: Float, val y: Float)
