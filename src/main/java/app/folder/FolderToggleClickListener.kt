/*
 * Handles two toolbar icons of the folder list, chosen by kind; every kind other than 0 opens the
 * sort dialog.
 */
package app.folder

import android.view.View
import app.db.Preferences
import app.dialog.DialogHelper

/** Kind 0: the grid icon switches the folders to the grid layout; 1: the sort icon opens the sort dialog. */
class FolderToggleClickListener(private val fragment: FolderListFragment, private val kind: Int) :
    View.OnClickListener {
    override fun onClick(view: View) {
        when (kind) {
            0 -> {
                // Saves view type 1 before the toggle is updated and the folders reloaded; without
                // an editor nothing is saved, but the reload still runs.
                Preferences.prefsEditor?.putInt("folderviewtype", 1)
                Preferences.prefsEditor?.apply()
                fragment.updateViewToggle()
                fragment.refreshFolders()
            }
            else -> DialogHelper.showSortDialog(
                fragment.context,
                Preferences.prefs?.getInt("foldersort", 0) ?: 0,
                FolderSortListener(fragment)
            )
        }
    }
}
