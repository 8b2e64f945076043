/*
 * Reacts to the remove-player popup. Choosing the remove item opens a confirmation dialog whose
 * confirm action is a RemovePlayerTask built from the stored adapter, name and position, and then
 * the popup is closed.
 */
package app.ui;

import android.content.Context;
import android.view.MenuItem;
import android.widget.PopupMenu;

import com.player.classicoplu.R;

import app.util.DialogHelper;

public final class RemovePlayerMenuListener implements PopupMenu.OnMenuItemClickListener {
    public final PlayerAdapter adapter;
    public final int position;
    public final String appName;
    public final PopupMenu popup;

    public RemovePlayerMenuListener(PlayerAdapter adapter, int position, String appName, PopupMenu popup) {
        this.adapter = adapter;
        this.position = position;
        this.appName = appName;
        this.popup = popup;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem menuItem) {
        PlayerAdapter adapter = this.adapter;
        int position = this.position;
        String appName = this.appName;
        PopupMenu popup = this.popup;
        if (menuItem.getItemId() == R.id.nav_remove) {
            Context context = adapter.context;
            // The dialog title is an empty string, and the message comes from the adapter's
            // context resources.
            DialogHelper.showConfirmationDialog(context, "", context.getString(R.string.remove_player_confirmation), new RemovePlayerTask(adapter, appName, position));
            popup.dismiss();
        }
        // False is returned for every item, including the handled remove item, so the click is
        // never reported to PopupMenu as consumed.
        return false;
    }
}
