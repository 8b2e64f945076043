package sequences

/**
 * A sequence that returns values from the underlying [iterator].
 *
 */
class IteratorSequence<T>(val iterator: Iterator<T>) : ItemSequence<T> {
    /**
     * Returns the same iterator every time, so the sequence can be iterated only once.
     */
    override fun iterator(): Iterator<T> = iterator
}
