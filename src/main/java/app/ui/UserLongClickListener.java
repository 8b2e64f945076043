/*
 * Sends a long press on a user row to UserListAdapter.showPopupMenu with the stored user model. It
 * always reports the press as consumed.
 */
package app.ui;

import android.view.View;

import com.velbevel.devplayer.models.MultiUserDBModel;

public final class UserLongClickListener implements View.OnLongClickListener {
    public final UserListAdapter owner;
    public final MultiUserDBModel model;

    public UserLongClickListener(UserListAdapter owner, MultiUserDBModel model) {
        this.owner = owner;
        this.model = model;
    }

    @Override
    public final boolean onLongClick(View view) {
        UserListAdapter owner = this.owner;
        MultiUserDBModel model = this.model;
        owner.showPopupMenu(view, model);
        return true;
    }
}
