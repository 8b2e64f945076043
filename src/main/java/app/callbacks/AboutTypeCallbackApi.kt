/*
 * One String carries every kind of result, so each receiver must know its caller.
 */
package app.callbacks

/** Receives one chosen text: an option key, a picked date or season, a progress line or a URL. */
interface AboutTypeCallbackApi {
    fun onTypeSelected(type: String)
}
