/*
 * Performs one of two delayed actions on the live player, chosen by the index given at
 * construction: index 0 retries playback after an error, and any other index clears the channel
 * number buffer and hides its zapping overlay.
 */
package app.player.callbacks;

import android.widget.LinearLayout;
import android.widget.TextView;

import app.util.CustomToast;
import com.velbevel.devplayer.activities.AppActivity;
import com.velbevel.devplayer.player.StreamLivePlayerActivity;
import com.player.classicoplu.R;
import kotlin.jvm.internal.Intrinsics;

public final class PlaybackRetryTask implements Runnable {
    public final int index;
    public final StreamLivePlayerActivity activity;

    public PlaybackRetryTask(StreamLivePlayerActivity activity, int i) {
        this.index = i;
        this.activity = activity;
    }

    @Override
    public final void run() {
        switch (this.index) {
            case 0:
                StreamLivePlayerActivity activity = this.activity;
                StreamLivePlayerActivity.Companion companion = StreamLivePlayerActivity.Companion;
                Intrinsics.checkNotNullParameter(activity, "this$0");
                // No retry happens once the activity is finishing by the user's action.
                if (!activity.isFinishingByUser) {
                    activity.retryCount++;
                    // The count rises before the message is built, so with retryCount 1 and
                    // maxRetries 3 the toast shows the error text followed by (2/3 ).
                    String stringBuilder = activity.getString(R.string.play_back_error) + " (" + activity.retryCount + "/" + activity.maxRetries + " )";
                    CustomToast.makeText(AppActivity.getAppContext(), stringBuilder, 3000, 3).show();
                    // The old player is released before a new one is built, so two players never
                    // exist at once here.
                    activity.releasePlayer();
                    activity.initializePlayer();
                    return;
                }
                return;
            default:
                StreamLivePlayerActivity activity2 = this.activity;
                StreamLivePlayerActivity.Companion companion2 = StreamLivePlayerActivity.Companion;
                Intrinsics.checkNotNullParameter(activity2, "this$0");
                StringBuilder sb = activity2.channelNumberBuffer;
                Intrinsics.checkNotNullParameter(sb, "<this>");
                // The buffer is emptied first, then the overlay text and layout, so the overlay
                // matches the empty buffer.
                sb.setLength(0);
                TextView textView = (TextView) activity2.findViewCached(R.id.tv_channel_zapping);
                if (textView != null) {
                    textView.setText("");
                }
                LinearLayout linearLayout = (LinearLayout) activity2.findViewCached(R.id.ll_channel_zapping);
                if (linearLayout != null) {
                    linearLayout.setVisibility(8);
                    return;
                }
                return;
        }
    }
}
