package app.callbacks

import app.interfaces.ActionListener
import com.velbevel.devplayer.activities.StreamActivity

class StreamRetryCallback(private val activity: StreamActivity) : ActionListener {

    /**
     * Retry simply reloads all streams from scratch.
     */
    override fun onRetry() {
        activity.loadStreams()
    }
}
