/*
 * Holds a set of closed integer intervals in the parallel arrays starts and ends, with the first
 * count entries in use and new ones appended unsorted. Adding merges the new range with each
 * stored interval it overlaps, widening the range and removing that interval. Every removal shifts
 * later entries down, so the scan restarts before the merged range is appended, doubling the
 * arrays when full. Removing changes only the first stored interval the range touches: it drops,
 * splits or trims that one and stops. updateChar applies either operation to a single character
 * code.
 */
package unnamed;

final class IntervalSet
{
    /**
     * Current length of both arrays.
     */
    private int capacity = 16;

    /**
     * starts[i] and ends[i] together form one inclusive interval.
     */
    int[] starts = new int[this.capacity];


    int[] ends = new int[this.capacity];


    /**
     * Number of live entries; slots from count onward are stale.
     */
    int count = 0;


    /**
     * Shifts every later entry down one slot. An index at or past count, or an empty set, is
     * ignored.
     */
    private void removeAt(int index) {
        if (this.count == 0 || index >= this.count) {
            return;
        }

        // Starts at the entry after the removed one and copies each onto its predecessor.
        for (index += 1; index < this.count; index++) {
            if (index - 1 >= 0) {
                this.starts[index - 1] = this.starts[index];
                this.ends[index - 1] = this.ends[index];
            }
        }

        this.count--;
    }

    // Adds [start, end], absorbing every stored interval it overlaps.
    private void mergeInterval(int start, int end) {
        // Any removal shifts indexes, so control jumps back here and rescans from 0 with the
        // widened bounds.
        restart:
        while (true) {
            for (int i = 0; i < this.count; i++) {
                if (start >= this.starts[i] && end <= this.ends[i]) {
                    return;
                }

                // The new range covers the stored one: the stored entry is dropped and the bounds
                // stay unchanged.
                if (start <= this.starts[i] && end >= this.ends[i]) {
                    this.removeAt(i);
                    continue restart;
                }

                // The new start falls inside a stored interval, e.g. [10,20] plus [15,30]: start
                // becomes 10, [10,20] is removed, and [10,30] is appended after the rescan.
                if (start >= this.starts[i] && start <= this.ends[i]) {
                    start = this.starts[i];
                    this.removeAt(i);
                    continue restart;
                }

                // The new end falls inside a stored interval, so the range takes over its end.
                // Touching but non-overlapping ranges such as [1,3] and [4,5] hit none of these
                // tests and stay separate.
                if (end >= this.starts[i] && end <= this.ends[i]) {
                    end = this.ends[i];
                    this.removeAt(i);
                    continue restart;
                }
            }

            // Grows before the append when full, e.g. 16 to 32, copying the count live entries.
            if (this.count >= this.capacity) {
                this.capacity <<= 1;
                int[] newStarts = new int[this.capacity];
                int[] newEnds = new int[this.capacity];
                System.arraycopy(this.starts, 0, newStarts, 0, this.count);
                System.arraycopy(this.ends, 0, newEnds, 0, this.count);
                this.starts = newStarts;
                this.ends = newEnds;
            }

            // Appended at the end, so the arrays are not kept in order.
            int index = this.count++;
            this.starts[index] = start;
            this.ends[index] = end;
            return;
        }
    }

    /**
     * merge true adds the range; false removes it from the first stored interval it touches.
     */
    final void updateInterval(int start, int end, boolean merge) {
        if (merge) {
            this.mergeInterval(start, end);
        } else {
            int rangeEnd = end;
            int rangeStart = start;
            // Local aliases for the range and this set.
            IntervalSet set = this;

            for (int i = 0; i < set.count; i++) {
                // The stored interval lies wholly inside the removed range, so it is deleted.
                if (set.starts[i] >= rangeStart && set.ends[i] <= rangeEnd) {
                    set.removeAt(i);
                    return;
                }

                // The removed range lies inside one stored interval, so the interval is split.
                // Removing [13,15] from [10,20] re-adds [10,12] and [16,20].
                if (rangeStart >= set.starts[i] && rangeEnd <= set.ends[i]) {
                    int oldStart = set.starts[i];
                    int oldEnd = set.ends[i];
                    set.removeAt(i);
                    if (oldStart < rangeStart) {
                        set.mergeInterval(oldStart, rangeStart - 1);
                    }

                    if (rangeEnd < oldEnd) {
                        set.mergeInterval(rangeEnd + 1, oldEnd);
                    }

                    return;
                }

                // The range covers the stored start, so the start moves past the range: removing
                // [5,12] from [10,20] leaves [13,20].
                if (set.starts[i] >= rangeStart && set.starts[i] <= rangeEnd) {
                    set.starts[i] = rangeEnd + 1;
                    return;
                }

                // The range covers the stored end, so the end moves before the range.
                if (set.ends[i] >= rangeStart && set.ends[i] <= rangeEnd) {
                    set.ends[i] = rangeStart - 1;
                    return;
                }
            }
        }
    }

    /**
     * The char is widened to its int code and used as a one-point interval.
     */
    final void updateChar(char c, boolean add) {
        this.updateInterval(c, c, add);
    }
}
