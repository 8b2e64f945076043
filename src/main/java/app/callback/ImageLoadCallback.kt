/*
 * Both methods take no arguments, so an error carries no cause.
 */
package app.callback

/** Result of loading an image (Picasso) into a view. */
interface ImageLoadCallback {
    fun onSuccess()
    fun onError()
}
