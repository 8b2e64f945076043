/*
 * Forwards both calls unchanged, so this name and app.util's toast behave the same.
 */
package app.toast

import android.content.Context
import app.util.CustomToast
import app.util.MessageToast

/** The app's toast under the name some screens use: the same CustomToast / MessageToast. */
object AlertToast {
    /**
     * Needs no context; makeText takes one and returns the CustomToast object.
     */
    @JvmStatic
    fun show(message: String?, duration: Int, type: Int) = MessageToast.show(message, duration, type)

    @JvmStatic
    fun makeText(context: Context, message: String?, duration: Int, type: Int): CustomToast =
        CustomToast.makeText(context, message, duration, type)
}
