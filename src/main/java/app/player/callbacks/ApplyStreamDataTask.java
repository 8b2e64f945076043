/*
 * Switches the live player to a chosen channel when run: it stores the stream, its category and
 * the list it came from on the activity, then starts playback by the stream's id.
 */
package app.player.callbacks;

import com.velbevel.devplayer.models.CategoryModel;
import com.velbevel.devplayer.models.StreamDataModel;
import com.velbevel.devplayer.player.StreamLivePlayerActivity;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;

public final class ApplyStreamDataTask implements Runnable {
    public final StreamLivePlayerActivity activity;
    public final StreamDataModel streamData;
    public final CategoryModel category;
    public final ArrayList lists;

    /**
     * Holds the four values until run, and nothing is read from the activity when the task is
     * built.
     */
    public ApplyStreamDataTask(StreamLivePlayerActivity activity, StreamDataModel streamData, CategoryModel category, ArrayList lists) {
        this.activity = activity;
        this.streamData = streamData;
        this.category = category;
        this.lists = lists;
    }

    @Override
    public final void run() {
        StreamLivePlayerActivity activity = this.activity;
        StreamDataModel streamData = this.streamData;
        CategoryModel category = this.category;
        ArrayList lists = this.lists;
        StreamLivePlayerActivity.Companion companion = StreamLivePlayerActivity.Companion;
        Intrinsics.checkNotNullParameter(activity, "this$0");
        Intrinsics.checkNotNullParameter(streamData, "$it");
        Intrinsics.checkNotNullParameter(lists, "$lists");
        // The three fields are set before playback starts, so the activity already holds its
        // current stream and list when playChannelByUrl runs; category is not checked and may be
        // null.
        activity.currentStream = streamData;
        activity.currentCategory = category;
        activity.streamList = lists;
        String streamId = streamData.streamId;
        // A stream without an id is played as id "0".
        if (streamId == null) {
            streamId = "0";
        }
        activity.playChannelByUrl(streamId);
    }
}
