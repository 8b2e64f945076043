package app.player.callbacks;

import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.view.Surface;

import app.callbacks.TaskRunnable;
import app.media.DelayedRunnable;
import com.velbevel.devplayer.player.StreamLivePlayerActivity;
import com.velbevel.ndplayer.player.FilePlayerActivity;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.SimpleExoPlayer;
import kotlin.jvm.internal.Intrinsics;

import java.net.CookieManager;
import java.util.Objects;

/**
 * One runnable for several jobs, chosen by kind; first and second are cast to a different type for
 * each kind.
 */
public final class DispatchRunnable implements Runnable {

    public final Object first;
    public final Object second;
    public final int kind;

    public DispatchRunnable(Object first, Object second, int kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            /* Library code (YouTube player and ExoPlayer internals under their obfuscated names)
               merged into this class by the shrinker; nothing in the app runs these kinds.
            default:
                q9.i_2 dispatcher = (q9.i_2) this.first;
                q9.b_2 playbackRate = (q9.b_2) this.second;
                Intrinsics.g(dispatcher, "this$0");
                Intrinsics.g(playbackRate, "$playbackRate");
                for (r9.c_2 listener : dispatcher.a.getListeners()) {
                    listener.i(dispatcher.a.getInstance(), playbackRate);
                }
                return;
            */
            case 0:
                SimpleExoPlayer livePlayer = (SimpleExoPlayer) this.first;
                StreamLivePlayerActivity liveActivity = (StreamLivePlayerActivity) this.second;
                StreamLivePlayerActivity.Companion companion = StreamLivePlayerActivity.Companion;
                Intrinsics.checkNotNullParameter(livePlayer, "$it");
                Intrinsics.checkNotNullParameter(liveActivity, "this$0");
                // Seeks by the offset but clamps at 0, so a backward jump past the start lands at
                // the beginning.
                if (livePlayer.getCurrentPosition() + liveActivity.seekOffsetMs > 0) {
                    livePlayer.seekTo(livePlayer.getCurrentPosition() + liveActivity.seekOffsetMs);
                } else {
                    livePlayer.seekTo(0);
                }
                Handler liveHandler = liveActivity.seekHandler;
                if (liveHandler != null) {
                    // Pending tasks are dropped so only one timer runs after repeated seeks.
                    liveHandler.removeCallbacksAndMessages(null);
                }
                Handler liveHandler2 = liveActivity.seekHandler;
                if (liveHandler2 != null) {
                    // Three seconds after the last seek, a follow-up task is run on the activity.
                    liveHandler2.postDelayed(new TaskRunnable(liveActivity, 1), 3000);
                    return;
                }
                return;
            case 1:
                SimpleExoPlayer player = (SimpleExoPlayer) this.first;
                FilePlayerActivity filePlayerActivity = (FilePlayerActivity) this.second;
                CookieManager cookieManager = FilePlayerActivity.cookieManager;
                Intrinsics.checkNotNullParameter(player, "$it");
                Intrinsics.checkNotNullParameter(filePlayerActivity, "this$0");
                // Same clamped seek as the live case; for example, position 2000 with offset -5000
                // seeks to 0.
                if (player.getCurrentPosition() + filePlayerActivity.seekOffsetMs > 0) {
                    player.seekTo(player.getCurrentPosition() + filePlayerActivity.seekOffsetMs);
                } else {
                    player.seekTo(0);
                }
                Handler handler = filePlayerActivity.seekHandler;
                if (handler != null) {
                    handler.removeCallbacksAndMessages(null);
                }
                Handler handler2 = filePlayerActivity.seekHandler;
                if (handler2 != null) {
                    // Only the last seek schedules the delayed task, after three seconds.
                    handler2.postDelayed(new DelayedRunnable(filePlayerActivity, 7), 3000);
                    return;
                }
                return;
            /* Library code merged by the shrinker, as above.
            case 2:
                j5.k_2.a_2 eventDispatcher = ((j5.k_2.a_2) this.first);
                Format format = ((Format) this.second);
                eventDispatcher.b.t(format);
                return;
            case 3:
                f6.d.c_2 task = (f6.d.c_2) this.first;
                Throwable error = (Throwable) this.second;
                // Ends the task as failed (4) or done (2) when in state 1, else tries the 6→3 or
                // 7→0 changes; if none succeeds the state was unexpected and this throws.
                if (!(!task.b(1, error != null ? 4 : 2, error) ? task.a(6, 3) || task.a(7, 0) : true)) {
                    throw new IllegalStateException();
                }
                return;
            case 4:
                d7.e_2 view = (d7.e_2) this.first;
                SurfaceTexture surfaceTexture = (SurfaceTexture) this.second;
                // Old texture and surface are kept so they can be released after the player moves
                // to the new one.
                SurfaceTexture surfaceTexture2 = view.h;
                Surface surface = view.i;
                view.h = surfaceTexture;
                Surface surface2 = new Surface(surfaceTexture);
                view.i = surface2;
                d7.e_2.c_2 surfaceListener = view.g;
                if (surfaceListener != null) {
                    v attachedPlayer = ((PlayerView.b_2) surfaceListener).this$0.l;
                    if (attachedPlayer != null) {
                        v.c_2 videoComponent = attachedPlayer.b();
                        if (videoComponent != null) {
                            ((b0_2) videoComponent).D(surface2);
                        }
                    }
                }
                // Released only after the new surface is handed over, so the player never renders
                // to a freed surface.
                if (surfaceTexture2 != null) {
                    surfaceTexture2.release();
                }
                if (surface != null) {
                    surface.release();
                    return;
                }
                return;
            case 5:
                h7.h_2.a_2 listenerDispatcher = (h7.h_2.a_2) this.first;
                k5.d event = ((k5.d) this.second);
                Objects.requireNonNull(listenerDispatcher);
                // Empty block that only takes and drops the event's lock before dispatch.
                synchronized (event) {}
                listenerDispatcher.b.A(event);
                return;
            */
        }
    }
}
