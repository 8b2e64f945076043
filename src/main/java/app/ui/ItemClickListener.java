/*
 * Dispatches a row click by the kind code fixed at construction. Kind 0 treats the adapter as a
 * PlayerAdapter and opens a remove-player popup for the row. Any other kind treats it as an
 * ExternalPlayerAdapter and passes the chosen app's label and package name to that adapter's click
 * listener.
 */
package app.ui;

import android.view.View;
import android.widget.PopupMenu;

import androidx.recyclerview.widget.RecyclerView;

import com.player.classicoplu.R;

public final class ItemClickListener implements View.OnClickListener {
    public final int kind;
    public final Object adapter;
    public final int position;

    public ItemClickListener(RecyclerView.Adapter<?> adapter, int position, int kind) {
        this.kind = kind;
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public final void onClick(View view) {
        // Each branch casts the adapter to the type its kind expects, so kind must match the
        // adapter the caller passed in; otherwise the cast throws ClassCastException at click
        // time.
        switch (this.kind) {
            case 0:
                PlayerAdapter playerAdapter = (PlayerAdapter) this.adapter;
                int playerPosition = this.position;
                String appName = playerAdapter.players.get(playerPosition).getPlayerUrl();
                PopupMenu popup = new PopupMenu(playerAdapter.context, view);
                popup.inflate(R.menu.menu_remove_player);
                popup.setOnMenuItemClickListener(new RemovePlayerMenuListener(playerAdapter, playerPosition, appName, popup));
                popup.show();
                break;
            default:
                ExternalPlayerAdapter externalAdapter = (ExternalPlayerAdapter) this.adapter;
                int appPosition = this.position;
                externalAdapter.getClickListener().onAppSelected(externalAdapter.getApps().get(appPosition).loadLabel(externalAdapter.getPackageManager()).toString(), externalAdapter.getApps().get(appPosition).packageName);
                break;
        }
    }
}
