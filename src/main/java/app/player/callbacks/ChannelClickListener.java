/*
 * Handles clicks on two live-player controls, chosen by the index given at construction: index 0
 * opens the live sort dialog, and any other index moves to the next category and reloads its
 * channels.
 */
package app.player.callbacks;

import android.view.View;

import app.util.DialogHelper;
import com.velbevel.devplayer.models.CategoryModel;
import com.velbevel.devplayer.player.StreamLivePlayerActivity;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;

public final class ChannelClickListener implements View.OnClickListener {
    public final int index;
    public final StreamLivePlayerActivity activity;

    public ChannelClickListener(StreamLivePlayerActivity activity, int i) {
        this.index = i;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        switch (this.index) {
            case 0:
                StreamLivePlayerActivity activity = this.activity;
                StreamLivePlayerActivity.Companion companion = StreamLivePlayerActivity.Companion;
                Intrinsics.checkNotNullParameter(activity, "this$0");
                DialogHelper.INSTANCE.showSortDialog(activity, "live", new PanelHideCallback(activity));
                return;
            default:
                StreamLivePlayerActivity activity2 = this.activity;
                StreamLivePlayerActivity.Companion companion2 = StreamLivePlayerActivity.Companion;
                Intrinsics.checkNotNullParameter(activity2, "this$0");
                // While the player is locked, the click does nothing.
                if (!activity2.isLocked) {
                    int currentIndex = activity2.categoryIndex;
                    ArrayList<CategoryModel> categories = activity2.categoryList;
                    // Throws if categoryList is null, so categories must be loaded before this
                    // control is used.
                    Intrinsics.checkNotNull(categories);
                    // Steps through the categories in a cycle: with 3 categories, index 2 wraps to
                    // 0, while index 0 becomes 1.
                    if (currentIndex == categories.size() - 1) {
                        activity2.categoryIndex = 0;
                    } else {
                        activity2.categoryIndex++;
                    }
                    // Channel loading reads the updated categoryIndex, so the index has to change
                    // first.
                    activity2.loadChannelsAsync(false, false);
                    return;
                }
                return;
        }
    }
}
