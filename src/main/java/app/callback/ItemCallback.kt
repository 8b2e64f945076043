/*
 * EpisodeActionListener is an alias of this interface, so episode menus use the same codes.
 */
package app.callback

/** The action picked from an item's edit/delete menu: 0 edit, 1 delete. */
interface ItemCallback {
    fun onAction(action: Int)
}
