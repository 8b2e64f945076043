/*
 * Any kind other than 0 goes back; when the fragment has no activity, nothing happens.
 */
package app.folder

import android.view.View

/** Kind 0: the search cancel icon closes search; 1: the back icon leaves the screen. */
class FolderCancelClickListener(private val fragment: FolderListFragment, private val kind: Int) :
    View.OnClickListener {
    override fun onClick(view: View) {
        when (kind) {
            0 -> fragment.hideSearchBar()
            else -> fragment.activity?.onBackPressed()
        }
    }
}
