package app.callbacks;

import android.app.Dialog;
import android.util.Log;
import android.widget.Button;
import android.widget.LinearLayout;

import com.velbevel.devplayer.activities.SpeedTestActivity;
import com.velbevel.devplayer.player.StreamLivePlayerActivity;
import com.velbevel.devplayer.player.myplayer.widget.media.IJKPlayerVOD;
import com.player.classicoplu.R;

/* Used only by the commented-out library branches below.
import controls.ControlsView;
import display.DisplayView;
import download.DownloadController;
import download.StoredAction;
*/

/**
 * Runnable whose target type depends on caseId; a mismatched target fails with ClassCastException
 * when run.
 */
public final class TaskRunnable implements Runnable {
    public final int caseId;
    public final Object target;

    public TaskRunnable(Object target, int caseId) {
        this.caseId = caseId;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (caseId) {
            case 0:
                {
                    SpeedTestActivity activity = (SpeedTestActivity) this.target;
                    int code = SpeedTestActivity.DEFAULT_INDEX;
                    ((Button) activity.findCachedView(R.id.test_button)).setText(activity.getResources().getString(R.string.problem_host));
                    return;
                }
            case 1:
                {
                    StreamLivePlayerActivity activity = (StreamLivePlayerActivity) this.target;
                    StreamLivePlayerActivity.Companion companion = StreamLivePlayerActivity.Companion;
                    // Resets the pending seek offset before hiding the overlay, so the next seek
                    // starts from zero.
                    activity.seekOffsetMs = 0;
                    LinearLayout layout = (LinearLayout) activity.findCachedView(R.id.ll_seek_overlay);
                    if (layout != null) {
                        // 8 is View.GONE, so the overlay stops taking layout space.
                        layout.setVisibility(8);
                    }
                    return;
                }
            case 2:
                {
                    Dialog dialog = (Dialog) this.target;
                    int[] values = IJKPlayerVOD.ASPECT_RATIOS;
                    dialog.dismiss();
                    return;
                }
            /* Library internals merged into this class (ExoPlayer 2.9 DownloadManager action-file load and task
               cancel, PlayerControlView update runnables): 2.14.2 keeps them private, so they cannot compile.
            case 3:
                {
                    DownloadController controller = (DownloadController) this.target;
                    StoredAction[] actions;
                    try {
                        // A load failure is logged and treated as an empty list of stored actions,
                        // so startup continues.
                        actions = controller.actionFile.load(controller.deserializers);
                    } catch (Throwable e) {
                        Log.e("DownloadManager", "Action file loading failed.", e);
                        actions = new StoredAction[0];
                    }
                    // Results go back through the controller's handler, leaving only the file read
                    // on this thread.
                    controller.handler.post(new PostRunnable(controller, actions, 3));
                    return;
                }
            case 4:
                {
                    ((DownloadController.Task) this.target).changeState(5, 3);
                    return;
                }
            case 5:
                {
                    ControlsView view = (ControlsView) this.target;
                    int code = ControlsView.stateCode;
                    view.refresh();
                    return;
                }
            case 6:
                ((DisplayView) this.target).update();
                return;
            default:
                ((com.google.android.exoplayer2.ui.a_2) this.target).b();
                return;
            */
        }
    }
}
