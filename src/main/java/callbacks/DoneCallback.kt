/*
 * A one-method listener that a dialog calls when its work is finished. No result is passed back.
 */
package callbacks

/** Called when a dialog's work (e.g. adding to a playlist) is done. */
interface DoneCallback {
    fun onDone()
}
