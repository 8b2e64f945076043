/*
 * Deletes one recent-watch entry, then calls the listener's onLongPress. Series types delete by
 * seriesId and every other type by streamId, and the type string is passed along to
 * RecentWatchDatabase in both cases.
 */
package app.util

import android.content.Context
import app.database.RecentWatchDatabase
import app.interfaces.ToggleListener
import app.listener.Action
import com.velbevel.devplayer.models.StreamDataModel

class RecentRemoveTask(
    val type: String,
    val context: Context,
    val model: StreamDataModel,
    val callback: ToggleListener
) : Action {
    override fun run() {
        if (type == "series" || type == "recent_watch_series") RecentWatchDatabase(context).deleteStream(model.seriesId, type)
        else RecentWatchDatabase(context).deleteStream(model.streamId, type)
        callback.onLongPress()
    }
}
