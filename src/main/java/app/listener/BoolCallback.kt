/*
 * Only the success flag is passed; a failure carries no reason.
 */
package app.listener

/**
 * Result of a yes/no database action (favourite added or removed, playlist entry removed).
 */
interface BoolCallback {
    fun onResult(value: Boolean)
}
