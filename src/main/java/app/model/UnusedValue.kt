/*
 * Every UnusedValue equals every other and all share the hash from Objects.hash(null, 0), so in
 * sets or as map keys they collapse to one entry.
 */
package app.model

import java.util.Objects

/**
 * Placeholder type: compareTo and toString always throw
 */
class UnusedValue : Comparable<UnusedValue> {
    override fun compareTo(other: UnusedValue): Int {
        throw NullPointerException()
    }

    override fun equals(other: Any?): Boolean {
        return other is UnusedValue
    }

    override fun hashCode(): Int {
        return Objects.hash(null, 0)
    }

    override fun toString(): String {
        throw NullPointerException()
    }
}
