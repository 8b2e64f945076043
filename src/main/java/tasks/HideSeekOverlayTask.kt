/*
 * A Runnable posted by the player; only kind 0 does anything, and every other kind returns at
 * once.
 */
package tasks

import android.view.View
import android.widget.LinearLayout
import com.player.classicoplu.R
import com.velbevel.devplayer.player.myplayer.activities.IJKLivePlayerActivity

/** One second after the last seek key: seeks by the summed offset and hides the overlay. */
class HideSeekOverlayTask(private val activity: IJKLivePlayerActivity, private val kind: Int) : Runnable {
    override fun run() {
        if (kind == 0) {
            activity.ijkPlayerView?.let { player ->
                player.seekTo((player.currentPosition + activity.seekOffset).coerceAtLeast(0))
            }
            // The offset is reset even when there is no player view, so the next seek key starts
            // from zero.
            activity.seekOffset = 0
            activity.findViewById<LinearLayout>(R.id.ll_seek_overlay)?.visibility = View.GONE
        }
    }
}
