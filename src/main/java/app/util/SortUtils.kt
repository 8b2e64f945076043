/*
 * Turns a list type into its preference key and writes the chosen sort order under that key.
 */
package app.util

import app.database.SessionPrefs

/** Stores a list's sort order under the key QueryBuilder.getSortPreference reads for that type. */
object SortUtils {
    @JvmStatic
    fun saveSortOrder(type: String?, order: String) {
        // Unknown or null types return before anything is written. Live, radio and tv_archive
        // share one key, so a sort chosen for "radio" is stored under LiveSort and also applies to
        // the other two.
        val key = when (type) {
            "favourite" -> "favoriteSort"
            "live_category" -> "liveCatSort"
            "playlist_category" -> "playListCatSort"
            "series_category" -> "seriesCatSort"
            "series" -> "SeriesSort"
            "movie_category" -> "movieCatSort"
            "movie" -> "VODSort"
            "live", "radio", "tv_archive" -> "LiveSort"
            "playlist" -> "playListSubCatSort"
            else -> return
        }
        // apply() writes asynchronously. When the editor is null, nothing is written and no error
        // is raised.
        SessionPrefs.editor?.putString(key, order)?.apply()
    }
}
