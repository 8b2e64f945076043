/*
 * One non-null lookup of the YouTube player view, fetched by findViewById on every read.
 */
package kotlinx.android.synthetic.main.activity_you_tube_player

import android.app.Activity
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView
import com.player.classicoplu.R

val Activity.youtube_player_view: YouTubePlayerView get() = findViewById(R.id.youtube_player_view)
