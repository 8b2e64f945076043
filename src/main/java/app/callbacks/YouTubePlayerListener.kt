/*
 * Starts the activity's trailer in the YouTube player as soon as the player is ready, loading the
 * video id from trailerId at 0 seconds.
 */
package app.callbacks

import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.AbstractYouTubePlayerListener
import com.velbevel.devplayer.activities.YouTubePlayerActivity

class YouTubePlayerListener(private val activity: YouTubePlayerActivity) : AbstractYouTubePlayerListener() {


    override fun onReady(youTubePlayer: YouTubePlayer) {
        val videoId = activity.trailerId
        youTubePlayer.loadVideo(videoId, 0F)
    }
}
