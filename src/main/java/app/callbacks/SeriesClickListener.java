/*
 * Handles two buttons on the series detail screen. Kind 0 goes back through the activity's
 * back-press dispatcher, and any other kind opens SeriesEpisodeActivity for the series being
 * shown.
 */
package app.callbacks;

import android.content.Intent;
import android.view.View;

import com.velbevel.devplayer.activities.SeriesEpisodeActivity;
import com.velbevel.devplayer.activities.ShowSeriesDetailActivity;
import kotlin.jvm.internal.Intrinsics;

/** Back and episodes buttons of the series detail screen, selected by {@code kind}. */
public final class SeriesClickListener implements View.OnClickListener {
    /**
     * Only 0 is tested; every other value opens the episode list.
     */
    public final int kind;
    public final ShowSeriesDetailActivity activity;

    public SeriesClickListener(ShowSeriesDetailActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        if (kind == 0) {
            ShowSeriesDetailActivity showSeriesDetailActivity = activity;
            int index = ShowSeriesDetailActivity.DEFAULT_INDEX;
            Intrinsics.checkNotNullParameter(showSeriesDetailActivity, "this$0");
            // Routing through the dispatcher lets any registered back callbacks run instead of
            // finishing the activity directly.
            showSeriesDetailActivity.getOnBackPressedDispatcher().onBackPressed();
            return;
        }
        ShowSeriesDetailActivity showSeriesDetailActivity2 = activity;
        int index2 = ShowSeriesDetailActivity.DEFAULT_INDEX;
        Intrinsics.checkNotNullParameter(showSeriesDetailActivity2, "this$0");
        Intent intent = new Intent(showSeriesDetailActivity2, SeriesEpisodeActivity.class);
        // The series is handed over only as the "model" extra, read from the activity's
        // streamModel at click time. No other data reaches the episode screen.
        intent.putExtra("model", showSeriesDetailActivity2.streamModel);
        showSeriesDetailActivity2.startActivity(intent);
    }
}
