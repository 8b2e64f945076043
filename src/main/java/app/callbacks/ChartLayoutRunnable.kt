/*
 * Resets the ping, download and upload labels to zero values and empties the three chart layouts.
 * As a Runnable that changes views, it is meant to be posted to the main thread, where views may
 * be changed. Null layouts and labels that are not found are skipped.
 */
package app.callbacks

import android.widget.LinearLayout
import android.widget.TextView
import com.player.classicoplu.R
import com.velbevel.devplayer.activities.SpeedTestActivity

/** Clears the three result figures and charts before a speed test runs. */
class ChartLayoutRunnable(
    val activity: SpeedTestActivity,
    val ping: LinearLayout?,
    val download: LinearLayout?,
    val upload: LinearLayout?
) : Runnable {
    override fun run() {
        activity.findViewById<TextView>(R.id.ping_text)?.text = "0 ms"
        activity.findViewById<TextView>(R.id.down_text)?.text = "0 Mbps"
        activity.findViewById<TextView>(R.id.upl_text)?.text = "0 Mbps"
        ping?.removeAllViews()
        download?.removeAllViews()
        upload?.removeAllViews()
    }
}
