/*
 * Records the state of an embedded YouTube player in plain public fields that other code can poll:
 * the latest playback second, the loaded video id, whether it is playing, and a reported error.
 */
package app.youtube.listener

import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.AbstractYouTubePlayerListener as PlayerEventAdapter
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer as EmbeddedPlayer
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.PlayerConstants.PlayerError as PlaybackError
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.PlayerConstants.PlayerState as PlaybackState

class YouTubeStateListener : PlayerEventAdapter() {
    var isReady: Boolean = false
    var isPlaying: Boolean = false
    /**
     * Despite its name this field holds an error, and only HTML_5_PLAYER is ever stored; this
     * class never clears it.
     */
    var playbackQuality: PlaybackError? = null
    var videoId: String? = null
    var currentSecond: Float = 0f

    override fun onCurrentSecond(youTubePlayer: EmbeddedPlayer, second: Float) {
        currentSecond = second
    }

    override fun onError(youTubePlayer: EmbeddedPlayer, quality: PlaybackError) {
        if (quality == PlaybackError.HTML_5_PLAYER) {
            playbackQuality = quality
        }
    }

    override fun onStateChange(youTubePlayer: EmbeddedPlayer, state: PlaybackState) {
        // The branches match enum ordinals rather than named constants, so a change in
        // PlayerState's order would change their meaning. Any other state leaves isPlaying as it
        // was.
        when (state.ordinal) {
            2 -> {
                isPlaying = false
            }
            3 -> {
                isPlaying = true
            }
            4 -> {
                isPlaying = false
            }
        }
    }

    override fun onVideoId(youTubePlayer: EmbeddedPlayer, videoId: String) {
        this.videoId = videoId
    }
}
