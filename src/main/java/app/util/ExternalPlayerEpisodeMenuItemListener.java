/*
 * Handles a popup menu for a series episode, where items are either external-player entries or
 * fixed actions. Player entries use item ids equal to their index in the player list, and the
 * matching entry launches PlayExternalPlayerActivity with the episode URL and that player's
 * details. The fixed ids cast the episode, open it in MX or VLC when playback is allowed, or ask
 * to delete it through DeleteActionListener.
 */
package app.util;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.MenuItem;

import androidx.appcompat.widget.PopupMenu;

import app.callback.ItemCallback;
import app.database.AppPrefs;
import app.dialog.DialogHelper;

import com.velbevel.devplayer.activities.PlayExternalPlayerActivity;
import com.velbevel.devplayer.models.EpisodeSeasonModel;
import com.velbevel.devplayer.models.ExternalPlayerModelClass;
import com.google.android.gms.cast.framework.CastSession;
import com.player.classicoplu.R;

import java.util.ArrayList;

import kotlin.jvm.internal.Ref;

public final class ExternalPlayerEpisodeMenuItemListener implements PopupMenu.OnMenuItemClickListener {
    public final ArrayList externalPlayerList; public final Context context; public final EpisodeSeasonModel model; public final PopupMenu popup; public final Ref.ObjectRef castSession; public final String streamId; public final ItemCallback callBack;
    public ExternalPlayerEpisodeMenuItemListener(ArrayList epl, Context c, EpisodeSeasonModel m, PopupMenu p, Ref.ObjectRef cs, String sid, ItemCallback cb){this.externalPlayerList=epl;this.context=c;this.model=m;this.popup=p;this.castSession=cs;this.streamId=sid;this.callBack=cb;}
    @Override public boolean onMenuItemClick(MenuItem item){
        ArrayList epl=this.externalPlayerList; Context context=this.context; EpisodeSeasonModel model=this.model; PopupMenu popup=this.popup; Ref.ObjectRef cs=this.castSession; String sid=this.streamId; ItemCallback cb=this.callBack;
        // Item ids are compared with each index, so id 2 opens the third player; getPlayerUrl goes
        // into app_name and getPlayerName into package_name, and any exception while building or
        // starting the intent is only printed.
        try { if(!epl.isEmpty()){int size=epl.size(); for(int i=0;i<size;i++){ if(item.getItemId()==i){ Intent intent=new Intent(context,PlayExternalPlayerActivity.class); intent.putExtra("url", StreamLauncher.getSeriesUrl(model)); intent.putExtra("app_name",((ExternalPlayerModelClass)epl.get(i)).getPlayerUrl()); intent.putExtra("package_name",((ExternalPlayerModelClass)epl.get(i)).getPlayerName()); context.startActivity(intent); break; } } } } catch (Exception e){ e.printStackTrace(); }
        switch(item.getItemId()){
            // The session is read from the shared holder at click time, so it reflects whatever
            // was stored there after the menu was built.
            case R.id.play_with_cast: StreamActions.castEpisode(context,(CastSession)cs.element,model,sid); break;
            // Playback needs canPlay and an isActive preference that is true or unset, with
            // missing preferences counting as active; the popup is dismissed whether or not
            // playback starts.
            case R.id.play_with_mx: if(AppUtilsKt.canPlay()){ SharedPreferences sp=AppPrefs.prefs; if(sp==null || sp.getBoolean("isActive",true)) StreamLauncher.playWithExternalApp(context,StreamLauncher.getSeriesUrl(model),"mx"); } popup.dismiss(); break;
            case R.id.play_with_vlc: if(AppUtilsKt.canPlay()){ SharedPreferences sp=AppPrefs.prefs; if(sp==null || sp.getBoolean("isActive",true)) StreamLauncher.playWithExternalApp(context,StreamLauncher.getSeriesUrl(model),"vlc"); } popup.dismiss(); break;
            // Deletion only opens a confirmation dialog; the listener carries the model and
            // callback on to the actual delete.
            case R.id.delete: DialogHelper.showDeleteDialog(context,new DeleteActionListener(context,model,cb)); break;
        }
        return false;
    }

}
