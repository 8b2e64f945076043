/*
 * Handles the play and cast items of a stream popup menu. Play picks the launcher by the model's
 * streamType: "live" opens playLive, "movie" opens playMovie, and any other or null type does
 * nothing; cast hands the stored session and model to StreamActions.castStream.
 */
package app.util;

import android.content.Context;
import android.view.MenuItem;

import androidx.appcompat.widget.PopupMenu;

import com.velbevel.devplayer.models.StreamDataModel;
import com.google.android.gms.cast.framework.CastSession;
import com.player.classicoplu.R;

import kotlin.jvm.internal.Intrinsics;

public final class StreamMenuItemListener implements PopupMenu.OnMenuItemClickListener {
    public final StreamDataModel model;
    public final Context context;
    public final String streamId, type;
    public final CastSession castSession;

    public StreamMenuItemListener(StreamDataModel m, Context c, String sid, String t, CastSession cs){this.model=m;this.context=c;this.streamId=sid;this.type=t;this.castSession=cs;}

    @Override public boolean onMenuItemClick(MenuItem item){
        StreamDataModel model=this.model; Context context=this.context; String streamId=this.streamId, type=this.type; CastSession castSession=this.castSession;
        switch(item.getItemId()){
            case R.id.play:
                // Play here is not gated by canPlay or the isActive preference.
                String t=model.streamType;
                if(Intrinsics.areEqual(t,"live")) StreamLauncher.playLive(context,model,streamId,type);
                else if(Intrinsics.areEqual(t,"movie")) StreamLauncher.playMovie(context,model,streamId,type);
                break;
            case R.id.play_with_cast: StreamActions.castStream(context,castSession,model); break;
        }
        // False leaves the click unconsumed.
        return false;
    }

}
