/*
 * Turns a popup menu choice into an ItemCallback action code: the edit item sends 0, the delete
 * item sends 1, and other items do nothing.
 */
package app.util;

import android.view.MenuItem;

import androidx.appcompat.widget.PopupMenu;

import app.callback.ItemCallback;

import com.player.classicoplu.R;

public final class EditDeleteMenuItemListener implements PopupMenu.OnMenuItemClickListener {
    public final ItemCallback callBack;

    public EditDeleteMenuItemListener(ItemCallback callBack) { this.callBack = callBack; }

    @Override public boolean onMenuItemClick(MenuItem item) {
        ItemCallback callBack = this.callBack;
        switch (item.getItemId()) {
            // With a null callback both items are silently ignored.
            case R.id.delete: if (callBack != null) callBack.onAction(1); break;
            case R.id.edit: if (callBack != null) callBack.onAction(0); break;
            default: break;
        }
        // Returning false reports the click as not consumed.
        return false;
    }

}
