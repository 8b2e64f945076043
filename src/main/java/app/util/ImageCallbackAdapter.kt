/*
 * Relays Picasso load success and error to an optional ImageLoadCallback; with a null listener
 * both calls do nothing.
 */
package app.util

import com.squareup.picasso.Callback
import app.callback.ImageLoadCallback

class ImageCallbackAdapter(
    val listener: ImageLoadCallback?
) : Callback {

    override fun onSuccess() {
        listener?.onSuccess()
    }

    override fun onError() {
        listener?.onError()
    }
}
