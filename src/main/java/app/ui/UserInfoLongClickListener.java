/*
 * Forwards a long press on a user row to the owning UserListAdapter's popup menu for that user. It
 * returns true, so the press counts as consumed and no click follows.
 */
package app.ui;

import android.view.View;

import com.velbevel.devplayer.models.MultiUserDBModel;

public final class UserInfoLongClickListener implements View.OnLongClickListener {
    public final UserListAdapter owner;
    public final MultiUserDBModel model;

    public UserInfoLongClickListener(UserListAdapter owner, MultiUserDBModel model) {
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
