package app.util

import app.interfaces.ToggleListener
import app.listener.BoolCallback

/**
 * Same forwarding as BoolCallbackAdapter; either can be used.
 */
class BoolCallbackForwarder(
    val listener: ToggleListener
) : BoolCallback {

    override fun onResult(value: Boolean) {
        listener.onFavouriteChanged(value)
    }
}
