/*
 * Checks that a Date and a korlibs DateTime convert into each other without losing milliseconds,
 * and that DateTime(1970, 1, 2) is 86,400,000 ms, one day after the epoch.
 */
package app.time

import java.util.Date
import korlibs.time.DateTime
import org.junit.Assert.assertEquals
import org.junit.Test

class DateConverterTest {
    @Test
    fun convertsBothWays() {
        assertEquals(Date(1_700_000_000_123L), Date(1_700_000_000_123L).toDateTime().toDate())
        assertEquals(86_400_000L, DateTime(1970, 1, 2).toDate().time)
    }
}
