/*
 * Adapts an ItemSequence to Iterable by handing out its iterator directly.
 */
package sequences

class SequenceIterable<out T>(val sequence: ItemSequence<T>) : Iterable<T> {
    override fun iterator(): Iterator<T> = sequence.iterator()
}
