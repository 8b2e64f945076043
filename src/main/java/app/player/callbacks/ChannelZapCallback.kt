/*
 * Answers a confirmation prompt about switching streams: confirming has the activity select the
 * stream matching the given model, and cancelling shows the zapping banner with the activity's
 * channel-locked text.
 */
package app.player.callbacks

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import app.callback.ConfirmCallback
import com.velbevel.devplayer.models.StreamDataModel
import com.velbevel.devplayer.player.StreamLivePlayerActivity
import com.player.classicoplu.R

class ChannelZapCallback(
    private val activity: StreamLivePlayerActivity, private val model: StreamDataModel
) : ConfirmCallback {
    override fun onConfirm() {
        activity.selectMatchingStream(model)
    }

    override fun onCancel() {
        activity.findViewById<TextView?>(R.id.tv_channel_zapping)?.text = activity.channelLockedText
        activity.findViewById<LinearLayout?>(R.id.ll_channel_zapping)?.visibility = View.VISIBLE
    }
}
