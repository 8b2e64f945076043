/*
 * Provides a click listener whose onClick changes nothing, with one shared INSTANCE available so
 * callers need not create their own.
 */
package app.callbacks;

import android.view.View;

import com.velbevel.devplayer.activities.ShowSeriesDetailActivity;

/** Click listener that does nothing. */
public final class NoOpClickListener implements View.OnClickListener {
    /**
     * The class holds no state, so a single shared object can serve any number of views.
     */
    public static final NoOpClickListener INSTANCE = new NoOpClickListener();

    @Override
    public final void onClick(View view) {
        int index = ShowSeriesDetailActivity.DEFAULT_INDEX;
    }
}
