/*
 * The version text is passed together with the availability flag in both outcomes.
 */
package app.callbacks

/** Result of the online version check. */
interface UpdateListener {
    fun onUpdateResult(updateAvailable: Boolean, version: String)
}
