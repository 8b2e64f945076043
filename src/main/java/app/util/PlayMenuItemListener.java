/*
 * Handles the play and cast items of an episode popup menu. Playing goes through
 * StreamLauncher.playEpisode with the stored player list only when canPlay is true and the
 * isActive preference is true, unset, or the preferences are not loaded; casting uses the session
 * captured when the listener was built.
 */
package app.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.MenuItem;

import androidx.appcompat.widget.PopupMenu;

import app.database.AppPrefs;

import com.velbevel.devplayer.models.EpisodeSeasonModel;
import com.google.android.gms.cast.framework.CastSession;
import com.player.classicoplu.R;

import java.util.ArrayList;

public final class PlayMenuItemListener implements PopupMenu.OnMenuItemClickListener {
    public final Context context; public final EpisodeSeasonModel model; public final String streamId; public final CastSession castSession; public final ArrayList playerList;
    public PlayMenuItemListener(Context c, EpisodeSeasonModel m, ArrayList pl, CastSession cs, String sid){this.context=c;this.model=m;this.playerList=pl;this.castSession=cs;this.streamId=sid;}
    @Override public boolean onMenuItemClick(MenuItem item){
        Context context=this.context; EpisodeSeasonModel model=this.model; ArrayList playerList=this.playerList; CastSession castSession=this.castSession; String streamId=this.streamId;
        switch(item.getItemId()){
            case R.id.play: if(AppUtils.canPlay()){ SharedPreferences sp=AppPrefs.prefs; if(sp==null || sp.getBoolean("isActive",true)) StreamLauncher.playEpisode(context,model,playerList,null);} break;
            // Casting skips the canPlay and isActive checks.
            case R.id.play_with_cast: StreamActions.castEpisode(context,castSession,model,streamId); break;
        }
        // False leaves the click unconsumed.
        return false;
    }
}
