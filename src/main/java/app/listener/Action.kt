/*
 * A single no-argument method, so the action must capture everything it needs.
 */
package app.listener

/**
 * The action a delete confirmation runs when the user accepts it.
 */
interface Action {
    fun run()
}
