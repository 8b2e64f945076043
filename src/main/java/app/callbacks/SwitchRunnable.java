package app.callbacks;

import android.content.SharedPreferences;
import android.os.Handler;
import android.view.Surface;
import android.view.View;

import com.velbevel.devplayer.activities.StreamActivity;
import com.velbevel.devplayer.player.StreamPlayerActivity;
import com.google.android.exoplayer2.Player;
import com.player.classicoplu.R;

import java.util.ArrayList;
import java.util.Objects;

/* Used only by the commented-out library branches below.
import app.bridge.PlayerBridge;
*/
import app.database.AppPrefs;
import app.epg.StreamFragment;
/*
import app.listeners.PlayerListener;
import app.player.VideoPlayer;
import app.taskqueue.TaskAction;
import app.taskqueue.TaskQueue;
import app.video.VideoEvents;
*/
import kotlin.jvm.internal.Intrinsics;

/**
 * One Runnable shared by several posted tasks. kind picks the branch, and first and second are the
 * two values that branch casts.
 */
public final class SwitchRunnable implements Runnable {
    private final int kind;
    private final Object first;
    private final Object second;

    public SwitchRunnable(Object first, Object second, int kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override
    public final void run() {
        int i = 0;
        switch (kind) {
            case 0:
                final StreamActivity streamActivity = (StreamActivity) first;
                CharSequence charSequence = (CharSequence) second;
                Intrinsics.checkNotNullParameter(streamActivity, "this$0");
                Intrinsics.checkNotNullParameter(charSequence, "$s");
                if (Intrinsics.areEqual(streamActivity.streamType, "live")) {
                    final SharedPreferences prefs = AppPrefs.prefs;
                    // Live streams use the stored "liveItemType", defaulting to 1. Only type 1
                    // passes true as the second filter flag.
                    int liveItemType = prefs == null ? 1 : prefs.getInt("liveItemType", 1);
                    if (liveItemType == 1) {
                        streamActivity.filterStreams(charSequence.toString(), true, false);
                    } else {
                        streamActivity.filterStreams(charSequence.toString(), false, false);
                    }
                } else {
                    streamActivity.filterStreams(charSequence.toString(), false, false);
                }
                return;
            case 1:
                final StreamFragment streamFragment = (StreamFragment) first;
                CharSequence charSequence2 = (CharSequence) second;
                Intrinsics.checkNotNullParameter(streamFragment, "this$0");
                Intrinsics.checkNotNullParameter(charSequence2, "$s");
                if (Intrinsics.areEqual(streamFragment.getStreamType(), "live")) {
                    final SharedPreferences prefsnew = AppPrefs.prefs;
                    int liveItemType = prefsnew == null ? 1 : prefsnew.getInt("liveItemType", 1);
                    if (liveItemType == 1) {
                        streamFragment.filterStreams(charSequence2.toString(), true, false);
                    } else {
                        streamFragment.filterStreams(charSequence2.toString(), false, false);
                    }
                } else {
                    streamFragment.filterStreams(charSequence2.toString(), false, false);
                }
                return;
            case 2:
                Player exoPlayer = (Player) first;
                StreamPlayerActivity streamPlayer = (StreamPlayerActivity) second;
                Intrinsics.checkNotNullParameter(exoPlayer, "$it");
                Intrinsics.checkNotNullParameter(streamPlayer, "this$0");
                // The seek offset can be negative. A result of zero or less is clamped to 0, so a
                // seek of -10000 from position 4000 goes to 0.
                if (exoPlayer.getCurrentPosition() + streamPlayer.seekOffset > 0) {
                    exoPlayer.seekTo(exoPlayer.getCurrentPosition() + streamPlayer.seekOffset);
                } else {
                    exoPlayer.seekTo(0L);
                }

                Handler handlerm = streamPlayer.uiHandler;
                if (handlerm != null) {
                    // Every pending callback on the UI handler is cleared so that only the delayed
                    // task posted below runs.
                    handlerm.removeCallbacksAndMessages(null);
                }

                Handler handler = streamPlayer.uiHandler;
                if (handler != null) {
                    // Hides the seek overlay once the seek is done.
                    handler.postDelayed(() -> {
                        View seekOverlay = streamPlayer.findViewById(R.id.ll_seek_overlay);
                        if (seekOverlay != null) {
                            seekOverlay.setVisibility(View.GONE);
                        }
                    }, 3000L);
                }
                return;

            /* Library internals merged into this class: ExoPlayer 2.9's DownloadManager "actions loaded" step,
               its video EventDispatcher and androidyoutubeplayer's bridge, whose fields 2.14.2 / 11.1.0 keep private.
            case 3:
                TaskQueue d = (TaskQueue) this.first;
                TaskAction[] actions = (TaskAction[]) this.second;
                Objects.requireNonNull(d);
                // Tasks already queued are set aside, so the new actions come first and the
                // earlier tasks are appended after them.
                ArrayList arrayList = new ArrayList(d.tasks);
                d.tasks.clear();
                for (TaskAction action : actions) {
                    // Each new task gets the next id, which then increases, so ids stay unique
                    // within the queue.
                    TaskQueue.Task task = new TaskQueue.Task(d.nextTaskId++, d, action, 5, null);
                    d.tasks.add(task);
                }
                // The queue is marked initialized before listeners are notified, so listeners see
                // it as ready.
                d.initialized = true;
                for (TaskQueue.Listener taskListener : d.listeners) {
                    taskListener.onInitialized(d);
                }
                if (!arrayList.isEmpty()) {
                    d.tasks.addAll(arrayList);
                    // Tasks are saved only when earlier tasks were merged back in.
                    d.saveTasks();
                }
                d.startTasks();
                // report tasks that are still in their initial state
                while (i < d.tasks.size()) {
                    TaskQueue.Task queued = d.tasks.get(i);
                    if (queued.state == 0) {
                        d.notifyStateChanged(queued);
                    }
                    i++;
                }
                return;
            case 4:
                VideoEvents.Dispatcher dispatcher = (VideoEvents.Dispatcher) this.first;
                Surface surface = (Surface) this.second;
                dispatcher.listener.onSurfaceRendered(surface);
                return;
            default:
                PlayerBridge bridge = (PlayerBridge) this.first;
                String s = (String) this.second;
                Intrinsics.checkNotNullParameter(bridge, "this$0");
                Intrinsics.checkNotNullParameter(s, "$videoId");
                // Every listener registered on the owner receives the same video id.
                for (PlayerListener playerListener : bridge.owner.getListeners()) {
                    playerListener.onVideoId(bridge.owner.getInstance(), s);
                }
                return;
            */
        }
    }
}
