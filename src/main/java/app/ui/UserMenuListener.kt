package app.ui

import app.callbacks.MenuItemCallback
import com.velbevel.devplayer.models.MultiUserDBModel

class UserMenuListener(
    private val adapter: UserListAdapter,
    private val user: MultiUserDBModel
) : MenuItemCallback {
    /**
     * Item 1 deletes by userid. Every other value edits, so unknown ids also open the editor.
     */
    override fun onMenuItemClick(menuItem: Int) {
        when (menuItem) {
            1 -> {
                adapter.listener.deleteUser(user.userid)
            }
            else -> {
                adapter.listener.editUser(user)
            }
        }
    }
}
