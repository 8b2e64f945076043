package app.util

import android.content.Context
import com.velbevel.devplayer.models.StreamDataModel
import r3.BoolCallback
import r3.ConfirmCallback

/**
 * Despite the name, confirming removes the model from the "playlist" favourites list; cancel does
 * nothing.
 */
class PlaylistLoader(
    val context: Context,
    val model: StreamDataModel,
    val callback: BoolCallback
) : ConfirmCallback {

    override fun execute() {
        StreamActions.removeFromFavourites(
            context,
            model,
            "playlist",
            PlaylistForwardCallback(callback)
        )
    }

    override fun cancel() {
    }

    class PlaylistForwardCallback(
        val callback: BoolCallback
    ) : BoolCallback {

        /**
         * Passes the removal result straight through to the caller's callback.
         */
        override fun onResult(value: Boolean) {
            callback.onResult(value)
        }
    }
}
