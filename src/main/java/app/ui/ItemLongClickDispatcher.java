/*
 * Handles two long-press actions picked by the kind code and three captured objects. Kind 0 plays
 * an episode. Any other kind opens a stream's action menu, first checking ParentalControlDb to see
 * whether the stream's category is locked. Locked categories with a stored password route through
 * DialogHelper's password dialog, which receives a StreamViewCallback able to open the same menu
 * later. The event is always reported as consumed.
 */
package app.ui;

import android.view.View;

import app.database.ParentalControlDb;
import app.util.DialogHelper;

import com.velbevel.devplayer.models.EpisodeSeasonModel;
import com.velbevel.devplayer.models.StreamDataModel;

public final class ItemLongClickDispatcher implements View.OnLongClickListener {
    public final int kind;
    public final Object first;
    public final Object second;
    public final Object third;

    public ItemLongClickDispatcher(Object first, Object second, Object third, int kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
        this.third = third;
    }

    @Override
    public final boolean onLongClick(View view) {
        switch (this.kind) {
            case 0:
                EpisodeAdapter2 episodeAdapter2 = (EpisodeAdapter2) this.first;
                EpisodeAdapter2.EpisodeViewHolder episodeViewHolder = (EpisodeAdapter2.EpisodeViewHolder) this.second;
                EpisodeSeasonModel episodeSeasonModel = (EpisodeSeasonModel) this.third;
                episodeAdapter2.playEpisode(episodeViewHolder, episodeSeasonModel);
                break;
            default:
                // In this branch, first is the stream, second is the ItemCounter and third is the
                // holder, which differs from the order in kind 0.
                StreamDataModel streamDataModel = (StreamDataModel) this.first;
                ItemCounter itemCounter = (ItemCounter) this.second;
                ItemCounter.StreamViewHolder streamViewHolder = (ItemCounter.StreamViewHolder) this.third;
                // locked categories ask for the parental password first, if one is set
                if (new ParentalControlDb(itemCounter.context).exists(streamDataModel.streamType, streamDataModel.categoryId, false)) {
                    // A new database helper is opened for the read; an empty password means no
                    // password is set, so the menu opens straight away even for a locked category.
                    String password = new ParentalControlDb(itemCounter.context).getPassword("");
                    if (password.length() == 0) {
                        streamViewHolder.showStreamMenu(view, streamDataModel);
                    } else {
                        // StreamViewCallback carries the holder, view and stream so the menu can
                        // be shown for this row once the password step finishes.
                        DialogHelper.showParentalPasswordDialog(itemCounter.context, password, new StreamViewCallback(streamViewHolder, view, streamDataModel));
                    }
                } else {
                    streamViewHolder.showStreamMenu(view, streamDataModel);
                }
                break;
        }
        // Both kinds return true, so no normal click follows the long press.
        return true;
    }
}
