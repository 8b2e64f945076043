/*
 * The controller contract: attach to an anchor view and a MediaPlayerControl, then show, hide or
 * ask whether it is visible.
 */
package widget;

import android.view.View;
import android.widget.MediaController;

/** Playback controller that IJKPlayerVOD drives (show/hide around its state changes). */
public interface ControllerView {
    void hide();

    boolean isShowing();

    void setAnchorView(View view);

    void setEnabled(boolean enabled);

    void setMediaPlayer(MediaController.MediaPlayerControl player);

    void show(int timeout);

    void show();
}
