/*
 * The item arrives as an Int code rather than a menu item object.
 */
package app.callbacks

/** The chosen item of a popup menu. */
interface MenuItemCallback {
    fun onMenuItemClick(menuItem: Int)
}
