package app.util

import com.squareup.picasso.Callback
import r3.ImageLoadCallback

/**
 * The Picasso exception is dropped; the listener only learns that loading failed.
 */
class ImageCallbackAdapter(
    val listener: ImageLoadCallback?
) : Callback {

    override fun onSuccess() {
        listener?.onSuccess()
    }

    override fun onError(e: Exception) {
        listener?.onError()
    }
}
