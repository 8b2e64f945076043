/*
 * Selecting and editing receive the whole profile model, while deleting receives only its nullable
 * profile id.
 */
package app.callbacks

import com.velbevel.devplayer.models.MultiUserDBModel

/** Actions on a profile row of the multi-user list. */
interface UserActionListener {
    fun onUserSelected(model: MultiUserDBModel)
    fun onEditUser(model: MultiUserDBModel)
    fun onDeleteUser(profileId: String?)
}
