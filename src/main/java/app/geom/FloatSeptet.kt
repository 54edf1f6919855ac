/*
 * Holds seven floats as an immutable value compared by content.
 */
package app.geom

data class FloatSeptet(val v0: Float, val v1: Float, val v2: Float, val v3: Float, val v4: Float, val v5: Float, val v6: Float)
