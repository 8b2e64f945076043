/*
 * Handles two series-detail buttons. Kind 0 plays the series trailer in YouTubePlayerActivity, and
 * any other kind makes the same toggleFavourite call as SeriesDetailClickListener. A missing model
 * or an empty trailer value shows a toast instead of opening the player.
 */
package app.callbacks;

import android.content.Intent;
import android.view.View;

import com.velbevel.devplayer.activities.AppActivity;
import com.velbevel.devplayer.activities.ShowSeriesDetailActivity;
import com.velbevel.devplayer.activities.YouTubePlayerActivity;
import com.velbevel.devplayer.models.StreamDataModel;
import com.player.classicoplu.R;

import app.velbetor.VelbeTorViewModel;
import app.util.CustomToast;
import kotlin.jvm.internal.Intrinsics;

/** Trailer and favourite buttons of the series detail screen, selected by {@code kind}. */
public final class TrailerClickListener implements View.OnClickListener {
    public final int kind;
    public final ShowSeriesDetailActivity activity;

    public TrailerClickListener(ShowSeriesDetailActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        if (kind == 0) {
            ShowSeriesDetailActivity showSeriesDetailActivity = activity;
            int index = ShowSeriesDetailActivity.DEFAULT_INDEX;
            Intrinsics.checkNotNullParameter(showSeriesDetailActivity, "this$0");
            StreamDataModel streamDataModel = showSeriesDetailActivity.streamModel;
            // A null model, a null trailer and an empty trailer are handled alike. For example,
            // youtubeTrailer "" shows the no_trailer_error toast and returns.
            String youtubeTrailer = streamDataModel == null ? null : streamDataModel.youtubeTrailer;
            if (youtubeTrailer == null || youtubeTrailer.length() == 0) {
                String string = showSeriesDetailActivity.getString(R.string.no_trailer_error);
                // The toast uses the application context from AppActivity, not the activity, and
                // the values 3000 and 3 are passed straight to CustomToast.
                CustomToast.makeText(AppActivity.getAppContext(), string, 3000, 3).show();
                return;
            }
            Intent intent = new Intent(showSeriesDetailActivity, YouTubePlayerActivity.class);
            // The trailer value is passed unchanged under the "youtube_trailer" extra.
            intent.putExtra("youtube_trailer", youtubeTrailer);
            showSeriesDetailActivity.startActivity(intent);
            return;
        }
        ShowSeriesDetailActivity showSeriesDetailActivity2 = activity;
        int index2 = ShowSeriesDetailActivity.DEFAULT_INDEX;
        Intrinsics.checkNotNullParameter(showSeriesDetailActivity2, "this$0");
        VelbeTorViewModel velbeTorViewModel = showSeriesDetailActivity2.viewModel;
        // Without a view model the click does nothing; otherwise the activity's isFavourite flag
        // at click time goes to toggleFavourite.
        if (velbeTorViewModel != null) {
            velbeTorViewModel.toggleFavourite(showSeriesDetailActivity2.isFavourite, showSeriesDetailActivity2.streamModel, "series");
        }
    }
}
