/*
 * The button arrives as an integer code shared by caller and implementer.
 */
package app.callback

/** The button a dialog was closed with. */
interface DialogCallback {
    fun onAction(action: Int)
}
