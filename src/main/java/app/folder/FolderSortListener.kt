/*
 * Saves the chosen folder sort order to the "foldersort" preference, then reloads the folder list
 * through refreshFolders.
 */
package app.folder

import app.db.Preferences
import app.listener.SortListener

class FolderSortListener(private val fragment: FolderListFragment) :
    SortListener {

    override fun onSortSelected(type: Int) {
        Preferences.prefsEditor?.putInt("foldersort", type)
        Preferences.prefsEditor?.apply()
        fragment.refreshFolders()
    }
}
