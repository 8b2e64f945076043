/*
 * Runs after a test stops: kind 2 first shows the no-server toast, and every kind then re-enables
 * the test button and gives it the restart label. A missing button is skipped.
 */
package app.callbacks

import android.widget.Button
import app.util.CustomToast
import com.player.classicoplu.R
import com.velbevel.devplayer.activities.SpeedTestActivity

/** Ends a speed test and offers a restart; kind 2: no server list could be had. */
class SpeedTestDoneRunnable(val activity: SpeedTestActivity, val kind: Int) : Runnable {
    override fun run() {
        if (kind == 2) CustomToast.makeText(activity, activity.getString(R.string.speed_test_no_server), 3000, 3).show()
        activity.findViewById<Button>(R.id.test_button)?.apply {
            isEnabled = true
            text = activity.getString(R.string.restart_test)
        }
    }
}
