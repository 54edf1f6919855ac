/*
 * Immutable value of four Shorts with data-class equality, copy and destructuring.
 */
package app.geom

final data class Short4Pack(
        val x: Short,
        val y: Short,
        val z: Short,
        val w: Short
)
