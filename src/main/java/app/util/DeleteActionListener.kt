/*
 * Deletes a series from the recent-watch series table after the user confirms, then sends code 1
 * to the list's callback. Both the model and the callback may be null.
 */
package app.util

import android.content.Context
import app.callback.ItemCallback
import app.database.RecentWatchDatabase
import app.listener.Action
import com.velbevel.devplayer.models.EpisodeSeasonModel

/**
 * The confirmed delete of an episode menu: removes its series from the recent-watch list (as
 * RecentRemoveTask does for streams), then reports action 1 (delete) to the list.
 */
class DeleteActionListener(
    val context: Context,
    val model: EpisodeSeasonModel?,
    val callback: ItemCallback?
) : Action {
    override fun run() {
        // With a null model, a null series id is passed and the call still runs.
        RecentWatchDatabase(context).deleteStream(model?.seriesId, "recent_watch_series")
        callback?.onAction(1)
    }
}
