/*
 * Posted after a playback error. It counts the retry on the player view, then reopens the video
 * and starts playback.
 */
package widget;

import com.velbevel.devplayer.player.myplayer.widget.media.IJKPlayerVOD;

import app.database.AppPrefs;

/** One retry after a playback error: reopens the same uri, at the saved position unless live. */
public final class ReconnectRunnable implements Runnable {
    public final IJKPlayerVOD playerView;

    public ReconnectRunnable(IJKPlayerVOD playerView) {
        this.playerView = playerView;
    }

    @Override
    public void run() {
        playerView.errorRetries++;
        if (!"live".equalsIgnoreCase(playerView.contentType) && AppPrefs.prefs != null) {
            // Every content type other than live, including null, takes the saved seekTime, and
            // the long is cast to int.
            playerView.pendingSeekPosition = (int) AppPrefs.prefs.getLong("seekTime", 0);
        }
        playerView.openVideo();
        playerView.start();
    }
}
