/*
 * The dismiss handler of the player's media information dialog, paired with ShowListener, which
 * keeps the controls up while the dialog is open.
 */
package widget;

import android.content.DialogInterface;

import com.velbevel.devplayer.player.myplayer.widget.media.IJKPlayerVOD;

/** When the media information dialog closes, the controls hide again after the usual 7 s. */
public final class DismissListener implements DialogInterface.OnDismissListener {
    public final IJKPlayerVOD playerView;

    public DismissListener(IJKPlayerVOD playerView) {
        this.playerView = playerView;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Clearing the reference lets the player tell that no info dialog is open.
        playerView.infoDialog = null;
        playerView.showControlsFor(7000);
    }
}
