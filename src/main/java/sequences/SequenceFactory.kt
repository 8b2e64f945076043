package sequences

/**
 * Creates a sequence that returns the values from the given [iterator], wrapped in a [SequenceWrapper]
 * unless it already is one.
 *
 */
class SequenceFactory private constructor() {
    companion object {
        @JvmStatic
        fun <T> asSequence(iterator: Iterator<T>): ItemSequence<T> {
            val sequence: ItemSequence<T> = IteratorSequence(iterator)
            // IteratorSequence is never a SequenceWrapper, so this always wraps.
            return if (sequence !is SequenceWrapper<*>) SequenceWrapper(sequence) else sequence
        }
    }
}
