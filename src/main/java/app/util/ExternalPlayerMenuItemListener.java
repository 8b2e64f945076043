/*
 * Handles a popup menu for a programme guide entry, playing its timeshift URL built from the
 * listing and stream id. Item ids below the external-player list size pick a player by index and
 * start PlayExternalPlayerActivity; the fixed ids send the stream to a Cast device or to MX or
 * VLC. Every launch except casting waits on canPlay and the isActive preference, where missing
 * preferences or an unset key count as active.
 */
package app.util;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.MenuItem;

import androidx.appcompat.widget.PopupMenu;

import cast.LoadCallback;
import app.database.AppPrefs;

import com.velbevel.devplayer.activities.PlayExternalPlayerActivity;
import com.velbevel.devplayer.models.EpgListing;
import com.velbevel.devplayer.models.ExternalPlayerModelClass;
import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaLoadRequestData;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.player.classicoplu.R;

import java.util.ArrayList;

import kotlin.jvm.internal.Ref;

public final class ExternalPlayerMenuItemListener implements PopupMenu.OnMenuItemClickListener {
    public final ArrayList externalPlayerList; public final Context context; public final EpgListing model; public final String streamId; public final PopupMenu popup; public final Ref.ObjectRef castSession;
    public ExternalPlayerMenuItemListener(ArrayList epl, Context c, EpgListing m, String sid, PopupMenu p, Ref.ObjectRef cs){this.externalPlayerList=epl;this.context=c;this.model=m;this.streamId=sid;this.popup=p;this.castSession=cs;}
    @Override public boolean onMenuItemClick(MenuItem item){
        ArrayList externalPlayerList=this.externalPlayerList; Context context=this.context; EpgListing model=this.model; String streamId=this.streamId; PopupMenu popup=this.popup; Ref.ObjectRef castSessionH=this.castSession;
        // Id 0 selects the first player; the loop stops at the first match, and any exception
        // while building or starting the intent is printed and ignored.
        try { if (!externalPlayerList.isEmpty()){int size=externalPlayerList.size(); for(int i=0;i<size;i++){ if(item.getItemId()==i){ Intent intent=new Intent(context,PlayExternalPlayerActivity.class); intent.putExtra("url", StreamLauncher.getTimeshiftUrl(model,streamId)); intent.putExtra("app_name",((ExternalPlayerModelClass)externalPlayerList.get(i)).getPlayerUrl()); intent.putExtra("package_name",((ExternalPlayerModelClass)externalPlayerList.get(i)).getPlayerName()); if(AppUtils.canPlay()){ SharedPreferences sp=AppPrefs.prefs; if(sp==null || sp.getBoolean("isActive",true)) context.startActivity(intent); } break; } } } } catch (Exception e){ e.printStackTrace(); }
        switch (item.getItemId()) {
            case R.id.play_with_cast:
                // The session comes from the shared holder at click time; with no session nothing
                // is cast.
                CastSession cast=(CastSession)castSessionH.element;
                if (cast != null) {
                    String url = StreamLauncher.getTimeshiftUrl(model, streamId);
                    // An empty URL means there is nothing to play, so the load is skipped.
                    if (url.length() > 0) {
                        // Metadata type 1 is the Cast SDK's movie type, and a missing title is
                        // sent as an empty string.
                        MediaMetadata metaData=new MediaMetadata(1);
                        String title=model.getTitle(); metaData.putString("com.google.android.gms.cast.metadata.TITLE", title==null?"":title);
                        // Stream type 1 marks buffered rather than live content in the Cast SDK.
                        MediaInfo.Builder b=new MediaInfo.Builder(url); b.setStreamType(1);
                        b.setContentType("videos/mp4"); b.setMetadata(metaData); MediaInfo mediaInfo=b.build();
                        // The LoadCallback is registered before load so it is in place when this
                        // request's result arrives; without a remote media client neither step
                        // runs.
                        RemoteMediaClient rmc=cast.getRemoteMediaClient(); if(rmc!=null) rmc.registerCallback(new LoadCallback(context,rmc));
                        // The request autoplays from position 0.
                        MediaLoadRequestData.Builder rb=new MediaLoadRequestData.Builder(); rb.setMediaInfo(mediaInfo); rb.setAutoplay(Boolean.TRUE); rb.setCurrentTime(0L);
                        MediaLoadRequestData data=rb.build(); if(rmc!=null) rmc.load(data);
                    }
                }
                break;
            case R.id.play_with_mx:
                // MX and VLC get the same URL; the popup closes even when playback is blocked or
                // the URL is empty.
                if (AppUtils.canPlay()) { SharedPreferences sp=AppPrefs.prefs; if(sp==null || sp.getBoolean("isActive",true)) { String url=StreamLauncher.getTimeshiftUrl(model, streamId); if (url.length()>0) StreamLauncher.playWithExternalApp(context, url, "mx"); } }
                popup.dismiss(); break;
            case R.id.play_with_vlc:
                if (AppUtils.canPlay()) { SharedPreferences sp=AppPrefs.prefs; if(sp==null || sp.getBoolean("isActive",true)) { String url=StreamLauncher.getTimeshiftUrl(model, streamId); if (url.length()>0) StreamLauncher.playWithExternalApp(context, url, "vlc"); } }
                popup.dismiss(); break;
        }
        // False leaves the click unconsumed for the menu.
        return false;
    }

}
