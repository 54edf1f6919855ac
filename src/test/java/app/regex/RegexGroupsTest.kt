/*
 * Tests getNamedGroup on MatchGroupCollection. It finds a group by name, gives null for an
 * optional group that matched nothing, and throws UnsupportedOperationException for a collection
 * without names.
 */
package app.regex

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class RegexGroupsTest {
    @Test
    fun looksUpGroupsByName() {
        // In "on 2024-" the year matches 2024, and the optional day group takes no part.
        val groups = Regex("(?<year>\\d{4})-(?<day>\\d+)?").find("on 2024-")!!.groups
        assertEquals("2024", groups.getNamedGroup("year")!!.value)
        assertNull(groups.getNamedGroup("day"))
    }

    @Test(expected = UnsupportedOperationException::class)
    fun collectionWithoutNamesIsUnsupported() {
        // Implements only MatchGroupCollection, not the named variant that Regex produces.
        val plain = object : MatchGroupCollection, AbstractList<MatchGroup?>() {
            override val size = 0
            override fun get(index: Int): MatchGroup? = null
        }
        plain.getNamedGroup("x")
    }
}
