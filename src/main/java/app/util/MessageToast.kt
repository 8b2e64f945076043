/*
 * Shows a custom toast from any thread. The call is posted to the main looper and built with the
 * application context, so the caller needs no activity.
 */
package app.util

import android.os.Handler
import android.os.Looper
import com.velbevel.devplayer.activities.AppActivity

/** Shows a CustomToast on the app context from anywhere (posted to the main thread). */
object MessageToast {
    /** type: 1 success, 2 warning, 3 error, other information (see CustomToast). */
    @JvmStatic
    fun show(message: String?, duration: Int, type: Int) {
        // Posting to the main looper means the toast is always created on the main thread, even
        // when show is called from a worker.
        Handler(Looper.getMainLooper()).post {
            try {
                CustomToast.makeText(AppActivity.appContext, message, duration, type).show()
            } catch (e: Exception) {
                // A failure while building or showing the toast is only logged, so the caller
                // never learns of it.
                e.printStackTrace()
            }
        }
    }

    /**
     * An alias with the same arguments and behaviour as show.
     */
    @JvmStatic
    fun showToast(message: String?, duration: Int, type: Int) = show(message, duration, type)
}
