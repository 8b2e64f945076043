package sequences

/**
 * A sequence which returns the results of applying the given [transformer] function to the underlying [sequence].
 *
 */
class TransformingSequence<T, R>(val sequence: ItemSequence<T>, val transformer: (T) -> R) : ItemSequence<R> {

    /**
     * transformer runs on each next(), not on hasNext().
     */
    override fun iterator(): Iterator<R> = object : Iterator<R> {
        val iterator = sequence.iterator()
        override fun next(): R {
            return transformer(iterator.next())
        }

        override fun hasNext(): Boolean {
            return iterator.hasNext()
        }
    }
}
