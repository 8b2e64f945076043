/*
 * A ConfirmCallback bound to one live-player activity and one channel model, kept until the
 * password dialog answers.
 */
package app.ui

import app.callback.ConfirmCallback
import com.velbevel.devplayer.models.StreamDataModel
import com.velbevel.devplayer.player.myplayer.activities.IJKLivePlayerActivity

/** After the parental password of a locked channel was accepted, plays the channel that was zapped to. */
class ChannelPasswordListener(
    private val activity: IJKLivePlayerActivity,
    private val model: StreamDataModel
) : ConfirmCallback {
    /**
     * Hands the stored channel back to the activity to play by its number.
     */
    override fun onConfirm() {
        activity.playChannelByNumber(model)
    }

    /**
     * Cancelling does nothing, so the zap to the locked channel is dropped.
     */
    override fun onCancel() {
    }
}
