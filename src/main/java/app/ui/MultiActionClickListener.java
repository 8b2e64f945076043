/*
 * Routes a click to one of ten actions chosen by the kind code, casting owner and model to the
 * pair that kind expects. The actions forward an EPG listing, season name or playlist category to
 * an adapter's listener, open a cast menu for an episode, delete a user from the database and the
 * adapter's list, or start the file player. The rest run a dialog callback and then dismiss the
 * dialog. Kinds 0 to 8 are explicit cases, and any other value falls through to the Action branch.
 */
package app.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.View;

import com.velbevel.devplayer.models.CategoryModel;
import com.velbevel.devplayer.models.EpgListing;
import com.velbevel.devplayer.models.EpisodeSeasonModel;
import com.velbevel.devplayer.models.MultiUserDBModel;
import com.velbevel.ndplayer.models.FileModel;
import com.velbevel.ndplayer.player.FilePlayerActivity;

import app.callback.ConfirmCallback;
import app.callback.DialogCallback;
import app.database.MultiUserDatabase;
import app.media.adapter.FileAdapter;
import app.listener.Action;
import app.listener.ResumeListener;
import app.util.PlayerState;

public final class MultiActionClickListener implements View.OnClickListener {
    public final int kind;
    public final Object owner;
    public final Object model;

    public MultiActionClickListener(Object owner, Object model, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.model = model;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                EpgPresenter presenter = (EpgPresenter) this.owner;
                EpgListing listing = (EpgListing) this.model;
                presenter.getListener().onItemClick(listing);
                break;
            case 1:
                SeasonCategoryAdapter seasonAdapter = (SeasonCategoryAdapter) this.owner;
                String name = (String) this.model;
                // A null season name is passed on as an empty string, so the listener never
                // receives null.
                if (name == null) {
                    name = "";
                }
                seasonAdapter.getListener().onTypeSelected(name);
                break;
            case 2:
                EpisodeAdapter2 episodeAdapter = (EpisodeAdapter2) this.owner;
                EpisodeSeasonModel episode = (EpisodeSeasonModel) this.model;
                episodeAdapter.showCastMenu(view, episode);
                break;
            case 3:
                UserListAdapter userAdapter = (UserListAdapter) this.owner;
                MultiUserDBModel user = (MultiUserDBModel) this.model;
                // The user is deleted from the multi_users table by userid first. Then the same
                // object is removed from the adapter's list and the whole list is redrawn, so the
                // list must hold this instance or one equal to it.
                MultiUserDatabase.getInstance().getWritableDatabase().delete("multi_users", "userid=?", new String[]{user.getUserid()});
                userAdapter.getUsers().remove(user);
                userAdapter.notifyDataSetChanged();
                break;
            case 4:
                PlaylistCategoryAdapter playlistAdapter = (PlaylistCategoryAdapter) this.owner;
                CategoryModel category = (CategoryModel) this.model;
                PlaylistCategoryAdapter.PlaylistItemListener playlistItemListener = playlistAdapter.getListener();
                // A playlist adapter without a listener ignores the click.
                if (playlistItemListener != null) {
                    playlistItemListener.onItemSelected(category);
                    break;
                }
                break;
            case 5:
                DialogCallback callback = (DialogCallback) this.owner;
                Dialog dialog = (Dialog) this.model;
                // The callback runs before dismiss, so it runs while the dialog is still showing.
                callback.onAction(1);
                dialog.dismiss();
                break;
            case 6:
                ConfirmCallback callBack = (ConfirmCallback) this.owner;
                Dialog dialog2 = (Dialog) this.model;
                callBack.onConfirm();
                dialog2.dismiss();
                break;
            case 7:
                FileAdapter fileAdapter = (FileAdapter) this.owner;
                FileModel file = (FileModel) this.model;
                // Ignores clicks that come within a second of the previous one.
                if (SystemClock.elapsedRealtime() - fileAdapter.getLastClickTime() >= 1000) {
                    // The adapter's type is written into the shared PlayerState singleton before
                    // the player activity is started.
                    PlayerState.getInstance().sourceId = fileAdapter.getType();
                    Intent intent = new Intent(fileAdapter.getContext(), FilePlayerActivity.class);
                    intent.putExtra("model", file);
                    intent.putExtra("id", file.key);
                    fileAdapter.getContext().startActivity(intent);
                }
                // The timestamp is updated on every click, including ignored ones, so taps under a
                // second apart keep extending the block. For example, taps at 0, 600 and 1200 ms,
                // starting from an old timestamp, open the player only at 0.
                fileAdapter.setLastClickTime(SystemClock.elapsedRealtime());
                break;
            case 8:
                ResumeListener resumeListener = (ResumeListener) this.owner;
                Dialog dialog3 = (Dialog) this.model;
                // A null resume listener is tolerated, and the dialog is dismissed either way.
                if (resumeListener != null) {
                    resumeListener.onResumeAction(3);
                }
                dialog3.dismiss();
                break;
            default:
                Action alertBoxCallBack = (Action) this.owner;
                Dialog dialog4 = (Dialog) this.model;
                alertBoxCallBack.run();
                dialog4.dismiss();
                break;
        }
    }
}
