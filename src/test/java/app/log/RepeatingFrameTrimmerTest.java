/*
 * Tests RepeatingFrameTrimmer, which shortens a stack trace where a block of frames repeats back
 * to back, and returns the input array itself when nothing repeats.
 */
package app.log;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertSame;

import org.junit.Test;

public class RepeatingFrameTrimmerTest {
    private static final StackTraceElement A = new StackTraceElement("C", "a", "C.java", 1);
    private static final StackTraceElement B = new StackTraceElement("C", "b", "C.java", 2);
    private static final StackTraceElement D = new StackTraceElement("C", "d", "C.java", 3);

    @Test
    public void collapsesRepeatedCycles() {
        FrameTrimmer trimmer = new RepeatingFrameTrimmer();
        // Default: A,B three times and then D becomes a single A,B and then D.
        assertArrayEquals(new StackTraceElement[] {A, B, D},
                trimmer.trim(new StackTraceElement[] {A, B, A, B, A, B, D}));
        // With 2, three copies of A,B are cut to two.
        assertArrayEquals(new StackTraceElement[] {A, B, A, B},
                new RepeatingFrameTrimmer(2).trim(new StackTraceElement[] {A, B, A, B, A, B}));
    }

    @Test
    public void returnsSameArrayWhenNothingRepeats() {
        StackTraceElement[] frames = {A, B, D, A};
        // A comes back at the end but not as a back-to-back repeat; assertSame checks that the
        // very same array returns, not a copy.
        assertSame(frames, new RepeatingFrameTrimmer().trim(frames));
    }
}
