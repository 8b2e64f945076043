/*
 * onAction receives nothing, so the change itself is not passed along.
 */
package app.listeners

/** Runs after a dialog's action was applied (e.g. a new sort order), typically to reload a list. */
interface ActionListener {
    fun onAction()
}
