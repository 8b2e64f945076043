/*
 * Writes the server name and its distance into the test button's label through the host_location
 * string; a null host list changes nothing.
 */
package app.callbacks

import android.widget.Button
import com.player.classicoplu.R
import com.velbevel.devplayer.activities.SpeedTestActivity
import java.text.DecimalFormat

/** Shows the chosen speed-test server ([host] details: index 2 is its name) and its distance in metres. */
class SpeedTestResultRunnable(val activity: SpeedTestActivity, val host: List<String>?, val distance: Double) : Runnable {
    override fun run() {
        host ?: return
        activity.findViewById<Button>(R.id.test_button)?.text =
            activity.getString(R.string.host_location, host[2], DecimalFormat("#.##").format(distance / 1000))
    }
}
