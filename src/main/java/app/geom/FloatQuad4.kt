/*
 * Holds four floats as an immutable value compared by content.
 */
package app.geom

data class FloatQuad4(val x: Float, val y: Float, val z: Float, val w: Float)
