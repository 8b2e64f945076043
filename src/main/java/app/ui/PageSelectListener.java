/*
 * Reports a season row click to the SeasonAdapter's listener, passing the row position captured
 * when the listener was created.
 */
package app.ui;

import android.view.View;

public final class PageSelectListener implements View.OnClickListener {
    public final SeasonAdapter adapter;
    public final int position;

    public PageSelectListener(SeasonAdapter seasonAdapter, int position) {
        this.adapter = seasonAdapter;
        this.position = position;
    }

    @Override
    public final void onClick(View view) {
        SeasonAdapter seasonAdapter = this.adapter;
        int position = this.position;
        // The position is fixed at construction, so if rows shift after binding the old index is
        // reported.
        seasonAdapter.getListener().onSeasonSelected(position, false);
    }
}
