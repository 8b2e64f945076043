/*
 * An ItemSequence that can return a sequence skipping further leading elements.
 */
package sequences

interface DropTakeSequence<out T> : ItemSequence<T> {
    fun drop(remainingCount: Int): ItemSequence<T>
}
