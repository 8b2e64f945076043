/*
 * On each action, asks the category activity's list fragment, when it is non-null, to update its
 * content visibility.
 */
package app.callbacks

import com.velbevel.devplayer.activities.CategoryActivity
import app.listeners.ActionListener

class ActivityRefreshCallback(
    val activity: CategoryActivity
) : ActionListener {

    override fun onAction() {
        activity.listFragment?.updateContentVisibility()
    }
}
