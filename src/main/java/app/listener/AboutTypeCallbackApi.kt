/*
 * Shares its name with the app.callbacks interface, so imports decide which one is meant.
 */
package app.listener

/** Receives the address a stream URL resolved to (after redirects) for casting. */
interface AboutTypeCallbackApi {
    fun onUrlResolved(resultUrl: String)
}
