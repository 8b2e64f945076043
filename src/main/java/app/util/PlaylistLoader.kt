/*
 * When the user confirms, removes the stream from the "playlist" favourites through StreamActions.
 * The Boolean result reaches the given callback through a nested forwarder.
 */
package app.util

import android.content.Context
import com.velbevel.devplayer.models.StreamDataModel
import app.callback.ConfirmCallback
import app.listener.BoolCallback

class PlaylistLoader(
    val context: Context,
    val model: StreamDataModel,
    val callback: BoolCallback
) : ConfirmCallback {

    override fun onConfirm() {
        StreamActions.removeFromFavourites(
            context,
            model,
            "playlist",
            PlaylistForwardCallback(callback)
        )
    }

    /**
     * Cancelling leaves the favourites unchanged and never calls the callback.
     */
    override fun onCancel() {
    }

    class PlaylistForwardCallback(
        val callback: BoolCallback
    ) : BoolCallback {

        override fun onResult(value: Boolean) {
            callback.onResult(value)
        }
    }
}
