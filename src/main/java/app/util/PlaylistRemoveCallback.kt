/*
 * Forwards every result, true or false, to the listener's onError.
 */
package app.util

import app.interfaces.ToggleListener
import app.listener.BoolCallback

class PlaylistRemoveCallback(
    val callback: ToggleListener
) : BoolCallback {
    override fun onResult(isSuccess: Boolean) = callback.onError()
}
