/*
 * One process-wide holder; episodes stays null until assigned, and @JvmField lets Java read it
 * directly.
 */
package app.cache

import com.velbevel.devplayer.models.EpisodeSeasonModel

/** The episodes of the series last fetched with get_series_info (see isReady / statusText). */
object SeriesCache {
    @JvmField
    var episodes: ArrayList<EpisodeSeasonModel>? = null
}
