/*
 * Yields values from start toward end by step, with end itself returned last; after end, inRange
 * turns false, and any further nextInt throws NoSuchElementException.
 */
package app.range

import java.util.NoSuchElementException

class RangeIterator(start: Int, val end: Int, val step: Int) : IntIterator() {
    var inRange: Boolean = if (step > 0) start <= end else start >= end
    var next = if (inRange) start else end

    override fun hasNext(): Boolean = inRange

    override fun nextInt(): Int {
        val value = next
        if (value == end) {
            if (!inRange)
                throw NoSuchElementException()
            inRange = false
        } else {
            next += step
        }
        return value
    }
}
