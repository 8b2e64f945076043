/*
 * Handles two toolbar icons of the folder list by kind; it writes view type 0, the counterpart of
 * the 1 that FolderToggleClickListener writes.
 */
package app.folder

import android.view.View
import android.widget.RelativeLayout
import app.db.Preferences
import com.player.classicoplu.R

/** Kind 0: the list icon switches the folders to the list layout; 1: the search icon opens search. */
class FolderViewClickListener(private val fragment: FolderListFragment, private val kind: Int) :
    View.OnClickListener {
    override fun onClick(view: View) {
        when (kind) {
            0 -> {
                Preferences.prefsEditor?.putInt("folderviewtype", 0)
                Preferences.prefsEditor?.apply()
                fragment.updateViewToggle()
                fragment.refreshFolders()
            }
            else -> {
                // Swaps the normal app bar for the search bar; nothing happens while the fragment
                // has no view.
                fragment.view?.findViewById<RelativeLayout>(R.id.rl_appbar)?.visibility = View.GONE
                fragment.view?.findViewById<RelativeLayout>(R.id.rl_search_appbar)?.visibility = View.VISIBLE
            }
        }
    }
}
