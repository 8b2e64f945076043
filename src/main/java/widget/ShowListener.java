/*
 * The show handler of the media information dialog, paired with DismissListener. Passing 0 to
 * showControlsFor keeps the controls up until the dismiss handler sets the timer again.
 */
package widget;

import android.content.DialogInterface;

import com.velbevel.devplayer.player.myplayer.widget.media.IJKPlayerVOD;

/** While the media information dialog is open the controls stay up (no hide timer). */
public final class ShowListener implements DialogInterface.OnShowListener {
    public final IJKPlayerVOD playerView;

    public ShowListener(IJKPlayerVOD playerView) {
        this.playerView = playerView;
    }

    @Override
    public void onShow(DialogInterface dialog) {
        playerView.showControlsFor(0);
    }
}
