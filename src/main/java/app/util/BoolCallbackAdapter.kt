/*
 * Passes each BoolCallback result on to the toggle listener as a favourite-changed event.
 */
package app.util

import app.interfaces.ToggleListener
import app.listener.BoolCallback

class BoolCallbackAdapter(
    val listener: ToggleListener
) : BoolCallback {

    override fun onResult(value: Boolean) {
        listener.onFavouriteChanged(value)
    }
}
