/*
 * Finds a position among a SegmentHolder's sorted keys with a binary search.
 */
package app.search

import app.segment.SegmentHolder

class SegmentSearch private constructor() {
    companion object {
        /**
         * Binary-searches the [holder]'s keys for the index of the first key greater than [i].
         */
        @JvmStatic
        fun binarySearchIndex(holder: SegmentHolder, i: Int): Int {
            val keys = holder.keys
            // Searching for i + 1 returns its index if present, else its insertion point; e.g.
            // with keys [2,5,9], i=4 gives 1, i=5 gives 2 and i=10 gives 3.
            val search = i + 1
            var low = 0
            // The bounds come from values.size, so keys must be at least that long and in
            // ascending order.
            var high = holder.values.size - 1
            while (low <= high) {
                val mid = (low + high) ushr 1
                val midVal = keys[mid]
                high = if (midVal < search) {
                    low = mid + 1
                    continue
                } else if (midVal > search) {
                    mid - 1
                } else return mid
            }
            return low
        }
    }
}
