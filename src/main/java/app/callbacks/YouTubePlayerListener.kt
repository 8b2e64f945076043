package app.callbacks

import com.velbevel.devplayer.activities.YouTubePlayerActivity

class YouTubePlayerListener(private val activity: YouTubePlayerActivity) : r9.a_2() {


    /**
     * Starts the trailer from position zero once the player is ready.
     */
    override fun d(youTubePlayer: q9.e_2) {
        val videoId = activity.trailerId
        youTubePlayer.d(videoId, 0F)
    }
}
