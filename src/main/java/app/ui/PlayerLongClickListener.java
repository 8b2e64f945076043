/*
 * On a long press, opens a popup at the pressed view that offers to remove the player at the
 * stored position. The player's URL serves as its name, and the popup is handed to a
 * RemovePlayerMenuListener, which dismisses it after a removal is chosen.
 */
package app.ui;

import android.view.View;
import android.widget.PopupMenu;

import com.player.classicoplu.R;

public final class PlayerLongClickListener implements View.OnLongClickListener {

    public final PlayerAdapter adapter;
    public final int position;

    public PlayerLongClickListener(PlayerAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public final boolean onLongClick(View v) {
        PlayerAdapter adapter = this.adapter;
        int position = this.position;
        String appName = adapter.players.get(position).getPlayerUrl();
        PopupMenu popup = new PopupMenu(adapter.context, v);
        popup.inflate(R.menu.menu_remove_player);
        popup.setOnMenuItemClickListener(new RemovePlayerMenuListener(adapter, position, appName, popup));
        popup.show();
        // Returning true consumes the press, so no click follows it.
        return true;
    }
}
