/*
 * A single callback fired when the current item finishes. It carries no data, so the receiver must
 * already know which item was playing.
 */
package callbacks

/** Told by IJKPlayerVOD when the played item has reached its end. */
interface PlaybackCallbacks {
    fun onComplete()
}
