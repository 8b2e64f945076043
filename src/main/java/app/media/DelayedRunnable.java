package app.media;

import android.os.Handler;
import android.os.Looper;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.database.ParentalControlDb;
import app.database.StreamDbHelper;
import app.epg.LiveCategoryDialogFragment;
import app.velbetor.DebounceViewModel;
import app.ui.ChannelPasswordListener;
/* Library-internal view classes of kinds 9 to 13 (see there):
import app.ui.ControlView;
import app.ui.ControllerAnimator;
import app.ui.ProgressUpdater;
import app.ui.YouTubeWebView;
*/
import app.util.AppUtilsKt;
import app.util.DialogHelper;

import com.velbevel.devplayer.activities.SpeedTestActivity;
import com.velbevel.devplayer.models.StreamDataModel;
import com.velbevel.devplayer.player.StreamLivePlayerActivity;
import com.velbevel.devplayer.player.myplayer.activities.IJKLivePlayerActivity;
import com.velbevel.devplayer.player.myplayer.activities.MyMoviePlayerActivity;
import com.velbevel.ndplayer.player.FilePlayerActivity;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.source.TrackGroup;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.ui.DefaultTimeBar;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.ui.views.YouTubePlayerSeekBar;
import com.player.classicoplu.R;

import java.util.Objects;

// Runs one of several deferred actions, chosen by kind, on the given target.
public final class DelayedRunnable implements Runnable {
    /**
     * Each kind runs one branch and casts target to that branch's type, so a mismatched pair
     * throws ClassCastException. Any kind outside 0 to 13 falls to the default branch and needs a
     * YouTubePlayerSeekBar.
     */
    public final int kind;
    public final Object target;

    public DelayedRunnable(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                /* Kept as written: library internals with no public API in the served versions; nothing posts this kind.
                ((MediaCache.Entry) target).position = -1;
                */
                break;
            case 1:
                SpeedTestActivity speedTestActivity = (SpeedTestActivity) target;
                ((Button) speedTestActivity.findViewById(R.id.test_button)).setText(speedTestActivity.getResources().getString(R.string.ping_based));
                break;
            case 2:
                StreamLivePlayerActivity liveActivity = (StreamLivePlayerActivity) target;
                StreamDataModel currentStream = liveActivity.currentStream;
                if (currentStream != null) {
                    FragmentManager manager = liveActivity.getSupportFragmentManager();
                    FragmentTransaction transaction = manager.beginTransaction();
                    transaction.addToBackStack(null);
                    DialogFragment newFragment = LiveCategoryDialogFragment.Companion.newInstance(currentStream, liveActivity.currentCategory);
                    liveActivity.fragment = newFragment;
                    newFragment.setCancelable(true);
                    // The dialog is shown only while the activity is not finishing and isConnected
                    // is false.
                    if (!liveActivity.isFinishing() && !AppUtilsKt.isConnected()) {
                        DialogFragment fragment = liveActivity.fragment;
                        if (fragment != null) {
                            fragment.show(transaction, "dialog");
                        }
                    }
                }
                break;
            case 3:
                LinearLayout llAspectRatio = (LinearLayout) target;
                // 8 is View.GONE.
                llAspectRatio.setVisibility(8);
                break;
            case 4:
                IJKLivePlayerActivity ijkActivity = (IJKLivePlayerActivity) target;
                StreamDbHelper streamDbHelper = new StreamDbHelper(ijkActivity);
                String channelNumber = ijkActivity.getChannelNumberInput().toString();
                StreamDataModel liveStreamByNum = streamDbHelper.getLiveStreamByNum(channelNumber);
                // A match with a null or empty categoryId is treated the same as no match.
                if (liveStreamByNum == null || liveStreamByNum.categoryId == null || liveStreamByNum.categoryId.length() == 0) {
                    TextView textView = (TextView) ijkActivity.findViewById(R.id.tv_channel_zapping);
                    if (textView != null) {
                        textView.setText(ijkActivity.getNo_channel_found());
                    }
                    LinearLayout linearLayout = (LinearLayout) ijkActivity.findViewById(R.id.ll_channel_zapping);
                    if (linearLayout != null) {
                        // 0 is View.VISIBLE.
                        linearLayout.setVisibility(0);
                    }
                } else if (new ParentalControlDb(ijkActivity).exists(liveStreamByNum.streamType, liveStreamByNum.categoryId, false)) {
                    String password = new ParentalControlDb(ijkActivity).getPassword("");
                    // An empty stored password plays the channel without a prompt.
                    if (password.length() == 0) {
                        ijkActivity.playChannelByNumber(liveStreamByNum);
                    } else {
                        DialogHelper.showParentalPasswordDialog(ijkActivity, password, new ChannelPasswordListener(ijkActivity, liveStreamByNum));
                    }
                } else {
                    ijkActivity.playChannelByNumber(liveStreamByNum);
                }
                // Scheduled 2 s later on every zap attempt, whether a channel was found or not.
                // The delayed task hides the zapping overlay and clears the typed number.
                new Handler(Looper.getMainLooper()).postDelayed(() -> {
                    LinearLayout zapLayout = (LinearLayout) ijkActivity.findViewById(R.id.ll_channel_zapping);
                    if (zapLayout != null) {
                        zapLayout.setVisibility(8);
                    }
                    ijkActivity.getChannelNumberInput().setLength(0);
                }, 2000L);
                break;
            case 5:
                MyMoviePlayerActivity movieActivity = (MyMoviePlayerActivity) target;
                movieActivity.hideControls();
                break;
            case 6:
                DebounceViewModel viewModel = (DebounceViewModel) target;
                viewModel.setRetryCount(viewModel.getRetryCount() + 1);
                viewModel.getProgress().setValue(AppUtilsKt.integerToFloat(viewModel.getRetryCount()));
                // Each tick adds one and re-posts after 70 ms while the count is at most 140.
                if (viewModel.getRetryCount() <= 140) {
                    Runnable pendingTask = viewModel.getPendingTask();
                    if (pendingTask != null) {
                        Handler handler = viewModel.getHandler();
                        if (handler != null) {
                            handler.postDelayed(pendingTask, 70L);
                        }
                    }
                }
                // On the 120th tick (120 × 70 ms = 8.4 s) the task posted just above is removed
                // again and loading is cleared (false: the countdown finished).
                if (viewModel.getRetryCount() == 120) {
                    Runnable taskToCancel = viewModel.getPendingTask();
                    if (taskToCancel != null) {
                        Handler cancelHandler = viewModel.getHandler();
                        if (cancelHandler != null) {
                            cancelHandler.removeCallbacks(taskToCancel);
                        }
                    }
                    viewModel.getLoading().setValue(Boolean.FALSE);
                    break;
                }
                break;
            case 7:
                FilePlayerActivity fileActivity = (FilePlayerActivity) target;
                // The accumulated seek offset is reset before the overlay is hidden.
                fileActivity.seekOffsetMs = 0;
                LinearLayout seekOverlay = fileActivity.seekOverlayLayout;
                if (seekOverlay != null) {
                    seekOverlay.setVisibility(8);
                    break;
                }
                break;
            case 8:
                /* Kept as written: library internals with no public API in the served versions; nothing posts this kind.
                // Finishes preparation once every sample queue knows its format.
                g6.e_2 period = (g6.e_2) target;
                q5.m seekMap = period.p;
                // Returns early when M is set, t is already set, s is unset or there is no seek
                // map yet. t is set below, so this preparation completes at most once.
                if (period.M || period.t || !period.s || seekMap == null) {
                    return;
                }
                for (g6.n_2 sampleQueue : period.q) {
                    // If any sample queue has no format yet, nothing is changed and the run must
                    // be repeated later.
                    if (sampleQueue.n() == null) {
                        return;
                    }
                }
                g7.e_2 condition = period.k;
                synchronized (condition) {
                    // The flag is cleared while holding the condition's own lock.
                    condition.a = false;
                }
                int length = period.q.length;
                TrackGroup[] trackGroups = new TrackGroup[length];
                boolean[] audioVideoFlags = new boolean[length];
                period.B = seekMap.h();
                for (int index = 0; index < length; index++) {
                    Format format = period.q[index].n();
                    trackGroups[index] = new TrackGroup(format);
                    String mimeType = format.g;
                    boolean isAudioVideo = g7.l_2.j(mimeType) || g7.l_2.h(mimeType);
                    audioVideoFlags[index] = isAudioVideo;
                    // v ends up true if at least one track is audio or video.
                    period.v = isAudioVideo | period.v;
                }
                // -9223372036854775807L is ExoPlayer's unset-time value. w is 1 when C is known or
                // the seek map has a duration, otherwise 7.
                period.w = period.C != -1L || seekMap.h() != -9223372036854775807L ? 1 : 7;
                period.u = new g6.e_2.d(seekMap, new TrackGroupArray(trackGroups), audioVideoFlags);
                // t is set before the callback runs, so a re-entrant run of this branch returns
                // early.
                period.t = true;
                g6.f_2 source = (g6.f_2) period.e;
                source.o(period.B, seekMap.e());
                g6.g_2.a_2 callback = period.o;
                // A null callback throws here, after t and u have already been set.
                Objects.requireNonNull(callback);
                callback.j(period);
                break;
                */
                break;
            case 9:
                /* Kept as written: library internals with no public API in the served versions; nothing posts this kind.
                ControlView controlView = (ControlView) target;
                controlView.setVisible(false);
                break;
            case 10:
                ProgressUpdater progressUpdater = (ProgressUpdater) target;
                progressUpdater.pendingUpdate = true;
                progressUpdater.refresh();
                break;
            case 11:
                ControllerAnimator controllerAnimator = (ControllerAnimator) target;
                controllerAnimator.update();
                break;
            case 12:
                DefaultTimeBar defaultTimeBar = (DefaultTimeBar) target;
                defaultTimeBar.g(false);
                break;
            case 13:
                YouTubeWebView webView = (YouTubeWebView) target;
                // Calls the page's pauseVideo function inside the web view.
                webView.loadUrl("javascript:pauseVideo()");
                break;
                */
                break;
            default:
                YouTubePlayerSeekBar seekBar = (YouTubePlayerSeekBar) target;
                seekBar.getVideoDurationTextView().setText("");
                break;
        }
    }
}
