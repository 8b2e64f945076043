/*
 * After a full adapter refresh, hides StreamFragment's progress bar unless epgAdapter has zero
 * items; a null adapter also hides it.
 */
package app.epg

import android.view.View
import androidx.recyclerview.widget.RecyclerView

class ProgressVisibilityObserver(
    private val fragment: StreamFragment
) : RecyclerView.AdapterDataObserver() {

    override fun onChanged() {
        fragment.binding.includeProgressBar.visibility =
            if (fragment.epgAdapter?.itemCount != 0) View.GONE else View.VISIBLE
    }
}
