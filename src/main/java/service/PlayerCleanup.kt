/*
 * A Service that is never bound (onBind returns null). Its companion keeps one IMediaPlayer for
 * the whole process in a static field, so Java callers reach it as PlayerCleanup.sharedPlayer.
 */
package service

import android.app.Service
import android.content.Intent
import android.os.IBinder
import tv.danmaku.ijk.media.player.IMediaPlayer

/**
 * Keeps the IJK media player alive across player screens when background play is on; a new
 * IJKPlayerVOD picks up [sharedPlayer] instead of opening the stream again.
 */
class PlayerCleanup : Service() {

    override fun onBind(intent: Intent?): IBinder? = null

    companion object {
        @JvmField
        var sharedPlayer: IMediaPlayer? = null

        /** Hands the player over (background play) or, with null, releases the one kept. */
        @JvmStatic
        fun setMediaPlayer(mp: IMediaPlayer?) {
            // Comparing by identity lets a caller hand over the current player again without it
            // being released.
            if (sharedPlayer != null && sharedPlayer !== mp) {
                if (sharedPlayer!!.isPlaying) sharedPlayer!!.stop()
                sharedPlayer!!.release()
            }
            // The old player is stopped and released before the field moves to mp, so at no point
            // are two players held.
            sharedPlayer = mp
        }

        /** The name IJKLivePlayerActivity uses for [setMediaPlayer]. */
        @JvmStatic
        fun release(mp: IMediaPlayer?) = setMediaPlayer(mp)
    }
}
