/*
 * Passes each BoolCallback result straight on to the listener's onToggle.
 */
package app.util

import r3.BoolCallback
import r3.ToggleListener

class BoolCallbackForwarder(
    val listener: ToggleListener
) : BoolCallback {

    override fun onResult(value: Boolean) {
        listener.onToggle(value)
    }
}
