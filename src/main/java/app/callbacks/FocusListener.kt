/*
 * Only the new focus state is passed, not the view itself.
 */
package app.callbacks

/** Told when a view gains or loses focus. */
interface FocusListener {
    fun onFocusChanged(hasFocus: Boolean)
}
