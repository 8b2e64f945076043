package sequences

/**
 * A sequence which returns the values from the underlying [sequence], drop the first [count] elements, and returns all elements after that.
 *
 */
class DropSequence<T>(val sequence: ItemSequence<T>, val count: Int) : ItemSequence<T>, DropTakeSequence<T> {
    init {
        // Negative counts are rejected; zero returns every element.
        require(count >= 0) { "count must be non-negative, but was $count." }
    }

    // wraps this sequence again when the combined count overflows
    override fun drop(n: Int): ItemSequence<T> = (count + n).let { if (it < 0) DropSequence(this, n) else DropSequence(sequence, it) }

    override fun iterator(): Iterator<T> = object : Iterator<T> {
        val iterator = sequence.iterator()
        var left = count

        // Skipping is lazy and runs once; later calls find left at 0 and do nothing.
        private fun drop() {
            while (left > 0 && iterator.hasNext()) {
                iterator.next()
                left--
            }
        }

        override fun hasNext(): Boolean {
            drop()
            return iterator.hasNext()
        }

        override fun next(): T {
            drop()
            return iterator.next()
        }
    }
}
