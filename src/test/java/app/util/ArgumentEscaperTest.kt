/*
 * Checks that joinEscaped joins arguments with single spaces, writes an empty argument as two
 * double quotes, puts a backslash before each space, quote and backslash, and turns a null list
 * into an empty string.
 */
package app.util

import org.junit.Assert.assertEquals
import org.junit.Test

class ArgumentEscaperTest {
    @Test
    fun joinsWithSpacesEscapingSpecials() {
        assertEquals("\"\" a\\ b", ArgumentEscaper.joinEscaped(listOf("", "a b")))
        assertEquals("x \\\"q\\' \\\\", ArgumentEscaper.joinEscaped(listOf("x", "\"q'", "\\")))
        assertEquals("", ArgumentEscaper.joinEscaped(null))
    }
}
