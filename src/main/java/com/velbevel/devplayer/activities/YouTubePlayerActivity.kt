/*
 * Plays a YouTube trailer whose id arrives in the "youtube_trailer" extra and closes at once when
 * the id is missing or empty.
 */
package com.velbevel.devplayer.activities

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import app.callbacks.YouTubePlayerListener
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView
import com.player.classicoplu.R
import kotlinx.android.synthetic.main.activity_you_tube_player.*

class YouTubePlayerActivity : AppCompatActivity() {

    var trailerId: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_you_tube_player)

        trailerId = intent.getStringExtra("youtube_trailer") ?: ""
        // The early return skips all player setup, so no observer or listener is added for an
        // empty id.
        if (trailerId.isEmpty()) {
            onBackPressed()
            return
        }

        (youtube_player_view as YouTubePlayerView?)?.let {
            // As a lifecycle observer the player follows this activity's lifecycle; onDestroy
            // still releases it explicitly.
            lifecycle.addObserver(it)
            // The listener gets the activity, through which the public trailerId can be reached.
            val youTubePlayerListener = YouTubePlayerListener(activity = this)
            it.addYouTubePlayerListener(youTubePlayerListener)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        youtube_player_view?.release()
    }
}
