/*
 * The episode list and the error message are both nullable, so receivers must handle null.
 */
package app.listeners

import com.velbevel.devplayer.models.EpisodeSeasonModel

/** Result of a series info request: its episodes, or an error text. */
interface SeriesCallback {
    fun onSuccess(episodeList: ArrayList<EpisodeSeasonModel>?)
    fun onError(message: String?)
}
