/*
 * Maps a menu choice for one user to the owning adapter's listener: item id 1 deletes by userid,
 * and any other id edits the user.
 */
package app.ui

import app.callback.ItemCallback
import com.velbevel.devplayer.models.MultiUserDBModel

class UserMenuListener(
    private val adapter: UserListAdapter,
    private val user: MultiUserDBModel
) : ItemCallback {
    override fun onAction(menuItem: Int) {
        when (menuItem) {
            1 -> {
                adapter.listener.onDeleteUser(user.userid)
            }
            else -> {
                adapter.listener.onEditUser(user)
            }
        }
    }
}
