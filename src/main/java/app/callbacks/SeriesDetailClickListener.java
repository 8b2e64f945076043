/*
 * Handles two series-detail buttons. Kind 0 starts playback or casting of the series being shown,
 * and any other kind flips its favourite state through the activity's view model. Playback needs
 * three checks to pass in order: a loaded stream model, isAppIdentityValid(), and an account not
 * marked inactive in AppPrefs.
 */
package app.callbacks;

import android.content.SharedPreferences;
import android.view.View;

import com.velbevel.devplayer.activities.ShowSeriesDetailActivity;
import com.velbevel.devplayer.models.StreamDataModel;

import app.database.AppPrefs;
import app.velbetor.VelbeTorViewModel;
import app.util.AppUtilsKt;
import app.util.StreamLauncher;
import kotlin.jvm.internal.Intrinsics;

/** Play and favourite buttons of the series detail screen, selected by {@code kind}. */
public final class SeriesDetailClickListener implements View.OnClickListener {
    public final int kind;
    public final ShowSeriesDetailActivity activity;

    public SeriesDetailClickListener(ShowSeriesDetailActivity activity, int kind) {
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
            // A null stream model or a failed identity check ends the click silently, and a null
            // model stops evaluation before the identity check runs.
            if (streamDataModel != null && AppUtilsKt.isAppIdentityValid()) {
                SharedPreferences prefs = AppPrefs.prefs;
                // Blocked only when the preferences exist and mark the account inactive.
                if (!(prefs != null && !prefs.getBoolean("isActive", true))) {
                    Intrinsics.checkNotNullExpressionValue(view, "view");
                    // Besides the model, the clicked view and the activity's categoryId and
                    // contentType are passed through unchanged.
                    StreamLauncher.playOrCast(showSeriesDetailActivity, view, streamDataModel,
                            showSeriesDetailActivity.categoryId, showSeriesDetailActivity.contentType);
                }
            }
            return;
        }
        ShowSeriesDetailActivity showSeriesDetailActivity2 = activity;
        int index2 = ShowSeriesDetailActivity.DEFAULT_INDEX;
        Intrinsics.checkNotNullParameter(showSeriesDetailActivity2, "this$0");
        VelbeTorViewModel velbeTorViewModel = showSeriesDetailActivity2.viewModel;
        // A click before the view model exists is ignored. Otherwise the current isFavourite flag,
        // the streamModel and the type "series" go to toggleFavourite.
        if (velbeTorViewModel != null) {
            velbeTorViewModel.toggleFavourite(showSeriesDetailActivity2.isFavourite, showSeriesDetailActivity2.streamModel, "series");
        }
    }
}
