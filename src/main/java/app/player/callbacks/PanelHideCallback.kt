/*
 * Reacts to an action by asking the activity to reload its channels asynchronously, with both
 * flags false.
 */
package app.player.callbacks

import app.listeners.ActionListener
import com.velbevel.devplayer.player.StreamLivePlayerActivity

class PanelHideCallback(private val activity: StreamLivePlayerActivity) : ActionListener {
    override fun onAction() {
        activity.loadChannelsAsync(false, false)
    }
}
