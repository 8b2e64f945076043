/*
 * Handles the sort dialog's action for a CategoryFragment by either dropping the cached category
 * list for the fragment's type or redrawing the fragment's current adapter.
 */
package app.epg

import app.cache.LiveCache
import app.cache.MovieCache
import app.cache.SeriesCategoryCache
import app.database.QueryBuilder
import app.listeners.ActionListener
import app.util.getCategoryKey

class CacheClearListener(
    private val fragment: CategoryFragment
) : ActionListener {

    override fun onAction() {
        // A stored preference of "0" clears the cache. Any other value only calls
        // notifyDataSetChanged, which also re-runs the progress-bar observer that the fragment
        // registered on that adapter.
        if (QueryBuilder.getSortPreference(getCategoryKey(fragment.type)) == "0") {
            when (fragment.type) {
                "movie" -> MovieCache.categoryList = null
                "series" -> SeriesCategoryCache.categoryList = null
                "live" -> LiveCache.categoryList = null
                else -> MovieCache.categoryList = null
            }
        } else {
            fragment.adapter?.notifyDataSetChanged()
        }
    }
}
