package app.util

import app.listener.Action
import app.listener.BoolCallback

class PlaylistRemoveCallback(
    val callback: Action
) : BoolCallback {
    /**
     * The result is ignored; the listener is told the item was removed either way.
     */
    override fun onResult(isSuccess: Boolean) = callback.onPlaylistRemoved()
}
