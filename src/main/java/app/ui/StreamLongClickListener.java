/*
 * Handles long presses for two adapters picked by the kind code. Kind 0 builds a popup for an EPG
 * listing, then decides which entries to show and whether to show the popup at all. It shows a
 * cast entry only while a connected cast session exists and appends any external players stored in
 * ExternalPlayerRepo. Menu clicks go to an ExternalPlayerMenuItemListener that shares the session
 * holder. Any other kind asks UserListAdapter to open its popup for the user model.
 */
package app.ui;

import android.content.Context;
import android.util.Log;
import android.view.View;

import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.RecyclerView;

import kotlin.jvm.internal.Ref;

import app.database.ExternalPlayerRepo;
import app.util.ExternalPlayerMenuItemListener;
import app.util.StreamActions;

import com.velbevel.devplayer.models.EpgListing;
import com.velbevel.devplayer.models.ExternalPlayerModelClass;
import com.velbevel.devplayer.models.MultiUserDBModel;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.Session;
import com.player.classicoplu.R;

import java.util.ArrayList;

public final class StreamLongClickListener implements View.OnLongClickListener {
    public final int kind;
    public final Object adapter;
    public final Object model;

    /**
     * The adapter must also be an EpgPresenter for kind 0 or a UserListAdapter otherwise, or the
     * cast in onLongClick throws ClassCastException.
     */
    public StreamLongClickListener(RecyclerView.Adapter<?> adapter, Object model, int kind) {
        this.kind = kind;
        this.adapter = adapter;
        this.model = model;
    }

    @Override
    public final boolean onLongClick(View view) {
        switch (this.kind) {
            case 0:
                EpgPresenter epgPresenter = (EpgPresenter) this.adapter;
                EpgListing epgListing = (EpgListing) this.model;
                Context context = epgPresenter.getContext();
                String streamId = epgPresenter.getStreamId();
                PopupMenu popup = new PopupMenu(context, view);
                popup.inflate(R.menu.menu_only_vls_mx);
                // A mutable holder passed to the menu listener so it receives the session found
                // here.
                Ref.ObjectRef<Session> sessionHolder = new Ref.ObjectRef<>();
                // non-zero when a cast session or an external player gives the menu something to show
                int itemCount = 0;
                try {
                    sessionHolder.element = CastContext.getSharedInstance(context).getSessionManager().getCurrentCastSession();
                    Session session = CastContext.getSharedInstance(context).getSessionManager().getCurrentCastSession();
                    sessionHolder.element = session;
                    // A session that exists but is not connected leaves the count at 0.
                    if (session != null && session.isConnected()) {
                        itemCount = 1;
                    }
                    // Menu item 2 is shown only when a connected session was found; if the cast
                    // lookup throws, this line is skipped and the item keeps its inflated
                    // visibility.
                    popup.getMenu().getItem(2).setVisible(itemCount != 0);
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e("df", "" + e);
                }
                ArrayList<ExternalPlayerModelClass> externalPlayers = new ExternalPlayerRepo(context).getExternalPlayers();
                boolean hasExternalPlayers = !externalPlayers.isEmpty();
                if (hasExternalPlayers) {
                    // The count ends at 0, 1 or 2; for example, with no session and one stored
                    // player it is 1, so the popup opens with item 2 hidden.
                    itemCount++;
                    StreamActions.addExternalPlayers(popup, externalPlayers);
                }
                ExternalPlayerMenuItemListener externalPlayerMenuItemListener = new ExternalPlayerMenuItemListener(externalPlayers, context, epgListing, streamId, popup, sessionHolder);
                popup.setOnMenuItemClickListener(externalPlayerMenuItemListener);
                // With neither a session nor an external player the popup is never shown, but the
                // long press is still consumed.
                if (itemCount > 0) {
                    popup.show();
                }
                return true;
            default:
                UserListAdapter userListAdapter = (UserListAdapter) this.adapter;
                MultiUserDBModel multiUserDBModel = (MultiUserDBModel) this.model;
                // Other kinds let the user list adapter build and show its own popup for this
                // user.
                userListAdapter.showPopupMenu(view, multiUserDBModel);
                return true;
        }
    }
}
