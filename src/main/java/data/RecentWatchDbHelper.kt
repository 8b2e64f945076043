/*
 * Forwards each call, with its arguments unchanged, to one RecentWatchDatabase method and returns
 * that method's result. Stream records are keyed by stream id, plus type where one is passed, and
 * episodes by episode id. The helper keeps no state besides the database it wraps.
 */
package data

import android.content.Context
import app.database.RecentWatchDatabase
import com.velbevel.devplayer.models.EpisodeSeasonModel
import com.velbevel.devplayer.models.StreamDataModel

/** The recently-watched store (RecentWatchDatabase) under the names StreamPlayerActivity uses. */
class RecentWatchDbHelper(private val database: RecentWatchDatabase) {
    /**
     * Builds a new RecentWatchDatabase from the context, unlike getInstance.
     */
    constructor(context: Context?) : this(RecentWatchDatabase(context))

    fun isRecentWatchExists(streamId: String?, type: String?) = database.existsStream(streamId, type)
    fun getRecentWatchPosition(streamId: String?) = database.getWatchTime(streamId)
    fun updateRecentWatchPosition(streamId: String?, position: Long) = database.updateWatchTime(streamId, position)
    fun addRecentWatch(stream: StreamDataModel, type: String) = database.insertStream(stream, type)
    fun deleteRecentWatch(streamId: String?, type: String?) = database.deleteStream(streamId, type)
    fun isEpisodeExists(episodeId: Int?) = database.existsEpisode(episodeId)
    fun getEpisodePosition(episodeId: Int?) = database.getSeriesWatchTime(episodeId)
    fun updateEpisodePosition(episodeId: Int?, position: Long) = database.updateSeriesWatchTime(episodeId, position)
    fun addEpisode(episode: EpisodeSeasonModel) = database.insertEpisode(episode)
    fun updateSeriesEpisode(episodeId: Int, season: Int, seriesId: String?) = database.updateSeasonEpisode(episodeId, season, seriesId)

    companion object {
        // Lets Java call RecentWatchDbHelper.getInstance() directly; each call wraps whatever
        // RecentWatchDatabase.getInstance() returns in a new helper.
        @JvmStatic
        fun getInstance() = RecentWatchDbHelper(RecentWatchDatabase.getInstance())
    }
}
