/*
 * Publishes a finished folder search: the adapter's filtered results become both the shown list
 * and the source of the next search, the empty view follows whether anything matched, and the
 * adapter is redrawn last.
 */
package app.callbacks;

import android.view.View;
import android.widget.LinearLayout;

import com.velbevel.ndplayer.models.FolderModel;

import java.util.ArrayList;

import app.media.adapter.FolderAdapter;

/**
 * Shows the folders found by the folder search (UiUpdateRunnable case 3) on the main thread and
 * shows the empty view when none matched.
 */
public final class FolderFilterPublisher implements Runnable {
    public final FolderAdapter adapter;
    public final String text;
    public final LinearLayout emptyView;

    public FolderFilterPublisher(FolderAdapter adapter, String text, LinearLayout emptyView) {
        this.adapter = adapter;
        this.text = text;
        this.emptyView = emptyView;
    }

    @Override
    public final void run() {
        ArrayList<FolderModel> results = adapter.getFilteredFolders();
        // The next search starts from these results unless the query gets shorter.
        adapter.setPreviousLength(adapter.getQueryLength());
        adapter.setSearchSource(results);
        adapter.setFolderList(results);
        if (emptyView != null) {
            // A null result list counts as no match and shows the empty view.
            emptyView.setVisibility(results == null || results.isEmpty() ? View.VISIBLE : View.GONE);
        }
        // Notified only after the list and the source are replaced, so rows are bound from the new
        // results.
        adapter.notifyDataSetChanged();
    }
}
