/*
 * Handles two clicks on the movie detail screen, chosen by kind. Kind 0 acts as a back button
 * through the activity's back-press dispatcher. Any other kind toggles the movie's favourite state
 * through the screen's view model, passing the current flag, the stream model and the screen's
 * type.
 */
package app.callbacks;

import android.view.View;

import androidx.activity.ComponentActivity;

import com.velbevel.devplayer.activities.ShowMovieDetailActivity;

import app.velbetor.VelbeTorViewModel;
import kotlin.jvm.internal.Intrinsics;

public final class MovieDetailClickListener implements View.OnClickListener {
    public final ShowMovieDetailActivity activity;
    public final int kind;

    public MovieDetailClickListener(ShowMovieDetailActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        switch (kind) {
            case 0:
                ComponentActivity componentActivity = activity;
                int backDefault = ShowMovieDetailActivity.DEFAULT_INDEX;
                Intrinsics.checkNotNullParameter(componentActivity, "this$0");
                // Going through the dispatcher, rather than calling finish, lets any registered
                // back callbacks run before the default back behaviour.
                componentActivity.getOnBackPressedDispatcher().onBackPressed();
                break;
            default:
                ShowMovieDetailActivity showMovieDetailActivity = activity;
                int favouriteDefault = ShowMovieDetailActivity.DEFAULT_INDEX;
                Intrinsics.checkNotNullParameter(showMovieDetailActivity, "this$0");
                VelbeTorViewModel velbeTorViewModel = showMovieDetailActivity.viewModel;
                // Without a view model, the click is silently ignored and the heart icon stays as
                // it was.
                if (velbeTorViewModel != null) {
                    // The favourite is toggled under the screen's type (movie), so removal matches
                    // stream_id; the new state comes back through the observer, not here.
                    velbeTorViewModel.toggleFavourite(showMovieDetailActivity.isFavourite, showMovieDetailActivity.streamModel, showMovieDetailActivity.type);
                }
                break;
        }
    }
}
