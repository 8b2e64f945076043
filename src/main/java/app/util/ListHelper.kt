/*
 * Holds one static helper that the local media lists call on their RecyclerView during set-up.
 */
package app.util

import androidx.recyclerview.widget.RecyclerView

/** Shared set-up of the local media lists (folder list and folder contents). */
object ListHelper {
    /** The lists keep their size while items change, so layout passes are skipped on updates. */
    @JvmStatic
    fun AdjustRecyclerViewHorizontal(recyclerView: RecyclerView, @Suppress("UNUSED_PARAMETER") mode: Int) {
        // This promises only that the view's own size does not change with adapter content. It
        // says nothing about item sizes.
        recyclerView.setHasFixedSize(true)
    }
}
