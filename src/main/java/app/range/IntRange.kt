/*
 * Models a step-1 int progression where every empty range (first greater than last) equals every
 * other; EMPTY, built from 1 and 0, is such a range.
 */
package app.range

class IntRange(start: Int, end: Int) : IntProgression(start, end, 1) {

    override fun equals(other: Any?): Boolean {
        return other is IntRange && (this.isEmpty() && other.isEmpty() ||
                this.first == other.first && this.last == other.last)
    }

    override fun hashCode(): Int {
        // Empty ranges share hash -1 to agree with equals; for 2..5 the hash is 31*2+5 = 67.
        return if (this.isEmpty()) -1 else 31 * this.first + this.last
    }

    override fun isEmpty(): Boolean = this.first > this.last

    override fun toString(): String = "$first..$last"

    companion object {

        val INVALID: IntRange? = null
        val EMPTY = IntRange(1, 0)
    }
}
