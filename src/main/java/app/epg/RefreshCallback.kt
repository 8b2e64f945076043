/*
 * Handles the confirm or cancel result of a CategoryFragment refresh. Both paths stop the
 * swipe-refresh spinner, and confirming also starts an import chosen by the fragment's type.
 */
package app.epg

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.callback.ConfirmCallback
import app.util.startImport
import com.player.classicoplu.R

class RefreshCallback(
    private val fragment: CategoryFragment
) : ConfirmCallback {

    override fun onConfirm() {
        // The view is checked first because it is null once the fragment's view is gone.
        if (fragment.view?.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout) != null &&
            fragment.view?.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)!!.isRefreshing
        ) {
            fragment.view?.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)?.isRefreshing = false
        }

        // Plain type names and their "_category" forms map to the same import, and any other type
        // falls back to the movie import.
        when (fragment.type) {
            "movie_category", "movie" -> {
                startImport(fragment.activity, " drop only movie")
            }
            "series", "series_category" -> {
                startImport(fragment.activity, "drop only series")
            }
            "live_category", "live" -> {
                startImport(fragment.activity, " drop only live")
            }
            else -> {
                startImport(fragment.activity, " drop only movie")
            }
        }
    }

    override fun onCancel() {
        if (fragment.view?.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout) != null) {
            fragment.view?.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)?.isRefreshing = false
        }
    }
}
