/*
 * Shortens stack traces by collapsing runs in which the same sequence of frames repeats back to
 * back, as deep recursion produces. trim hands the frames to collapseRepeats, which walks them
 * once and remembers the last index of each frame. When it meets a frame seen before, it asks
 * isRepeatingCycle whether the whole stretch since then repeats. Only maxRepetitions copies of
 * such a cycle are kept, one by default.
 */
package app.log;

import java.util.HashMap;
import java.util.Map;

public class RepeatingFrameTrimmer implements FrameTrimmer {

    private final int maxRepetitions;

    public RepeatingFrameTrimmer() {
        this(1);
    }

    public RepeatingFrameTrimmer(int maxRepetitions) {
        this.maxRepetitions = maxRepetitions;
    }

    // True if the frames in [from, idx) are repeated right after, starting at idx.
    private static boolean isRepeatingCycle(StackTraceElement[] a, int from, int idx) {

        // n is the cycle length; it is at least 1 because from is always an earlier index.
        int n = idx - from;

        // A second copy that would run past the end of the array does not count as a repeat.
        if (idx + n > a.length)
            return false;

        for (int i = 0; i < n; ++i) {
            if (!a[from + i].equals(a[idx + i]))
                return false;
        }

        return true;
    }

    // Drops repeated cycles of frames, keeping at most repeatsToTolerate copies of each cycle.
    private static StackTraceElement[] collapseRepeats(StackTraceElement[] a, int repeatsToTolerate) {
        Map<StackTraceElement, Integer> lastFrameIndex = new HashMap<>();
        StackTraceElement[] kept = new StackTraceElement[a.length];
        int keptCount = 0;
        // Copies of the current cycle kept so far; because it starts at 1, a repeatsToTolerate of
        // 0 or less behaves like 1.
        int numRepeats = 1;
        for (int i = 0; i < a.length; ++i) {
            int current = i;
            boolean isRepeatingCycle = false;
            Integer idx = lastFrameIndex.get(a[i]);
            if (idx != null) {
                isRepeatingCycle = isRepeatingCycle(a, idx, i);
            }
            if (isRepeatingCycle) {
                int skipCount = i - idx;
                if (numRepeats < repeatsToTolerate) {
                    System.arraycopy(a, i, kept, keptCount, skipCount);
                    keptCount += skipCount;
                    numRepeats++;
                }
                // Example with frames A,B,A,B,A,B,C and one repetition allowed: at i=2 A was last
                // seen at 0 and A,B repeats, so i jumps past it; the same happens at i=4, leaving
                // A,B,C. The -1 offsets the loop's own ++i.
                i += skipCount - 1;
            } else {
                kept[keptCount++] = a[i];
                numRepeats = 1;
            }
            // Records where this step started, not the advanced i, so the next match of this frame
            // tests the cycle from here.
            lastFrameIndex.put(a[current], current);
        }

        StackTraceElement[] result = new StackTraceElement[keptCount];
        System.arraycopy(kept, 0, result, 0, keptCount);

        return result;
    }

    @Override
    public StackTraceElement[] trim(StackTraceElement[] a) {
        StackTraceElement[] trimmed = collapseRepeats(a, maxRepetitions);
        // When nothing was dropped the caller gets back the very array it passed in.
        if (trimmed.length < a.length)
            return trimmed;
        return a;
    }
}
