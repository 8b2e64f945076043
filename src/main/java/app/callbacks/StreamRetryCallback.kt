/*
 * Retry action that reloads the stream screen's list by calling loadStreams.
 */
package app.callbacks

import app.listeners.ActionListener
import com.velbevel.devplayer.activities.StreamActivity

class StreamRetryCallback(private val activity: StreamActivity) : ActionListener {

    override fun onAction() {
        activity.loadStreams()
    }
}
