package sequences

/**
 * A sequence that returns values through its iterator.
 */
interface ItemSequence<out T> {
    /**
     * Returns an [Iterator] that returns the values from the sequence.
     */
    operator fun iterator(): Iterator<T>
}
