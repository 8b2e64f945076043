package app.util

import r3.BoolCallback
import r3.ToggleListener

/**
 * Bridges a BoolCallback result to a ToggleListener unchanged.
 */
class BoolCallbackAdapter(
    val listener: ToggleListener
) : BoolCallback {

    override fun onResult(value: Boolean) {
        listener.onToggle(value)
    }
}
