/*
 * A menu-item callback whose click handler performs no action for any item.
 */
package app.ui

import app.callbacks.MenuItemCallback

class SeriesCallback : MenuItemCallback {
    override fun onMenuItemClick(menuItem: Int) {
    }
}
