/*
 * Two no-argument methods, one for each answer, handled separately by implementers.
 */
package app.callback

/** Answer of a yes/no confirmation dialog. */
interface ConfirmCallback {
    fun onConfirm()
    fun onCancel()
}
