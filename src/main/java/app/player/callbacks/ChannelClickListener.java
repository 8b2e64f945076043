package app.player.callbacks;

import android.view.View;

import app.util.DialogHelper;
import com.velbevel.devplayer.models.CategoryModel;
import com.velbevel.devplayer.player.StreamLivePlayerActivity;
import q1.Intrinsics;

import java.util.ArrayList;

/**
 * The index picks the action: 0 opens the live dialog, any other value moves to the next category.
 */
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
                Intrinsics.g(activity, "this$0");
                DialogHelper.showDialog(activity, "live", new PlayerApi(activity));
                return;
            default:
                StreamLivePlayerActivity activity2 = this.activity;
                StreamLivePlayerActivity.Companion companion2 = StreamLivePlayerActivity.Companion;
                Intrinsics.g(activity2, "this$0");
                // Category switching is ignored while the controller is shown.
                if (!activity2.isControllerShown) {
                    int currentIndex = activity2.unusedIndex;
                    ArrayList<CategoryModel> categories = activity2.categories;
                    Intrinsics.e(categories);
                    // After the last category, the index wraps back to the first; for example,
                    // with 5 categories, index 4 becomes 0.
                    if (currentIndex == categories.size() - 1) {
                        activity2.unusedIndex = 0;
                    } else {
                        activity2.unusedIndex++;
                    }
                    activity2.loadChannelsAsync(false, false);
                    return;
                }
                return;
        }
    }
}
