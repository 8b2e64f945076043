package app.player.callbacks;

import android.util.Log;

import com.google.android.exoplayer2.offline.Download;
import com.google.android.exoplayer2.offline.DownloadCursor;

import java.io.IOException;

/**
 * Writes a snapshot of tracked actions to storage off the caller's thread.
 */
public class StoreActionsTask implements Runnable {

    public final DownloadTracker tracker;
    public final Download[] actions;

    public StoreActionsTask(DownloadTracker tracker, Download[] actions) {
        this.tracker = tracker;
        this.actions = actions;
    }

    @Override
    public void run() {
        try {
            // A write failure is only logged, so the stored file may lag behind memory.
            // The stored set is replaced by the snapshot: old rows go, the given actions are written.
            try (DownloadCursor cursor = tracker.storage.getDownloads()) {
                while (cursor.moveToNext()) {
                    tracker.storage.removeDownload(cursor.getDownload().request.id);
                }
            }
            for (Download action : actions) {
                tracker.storage.putDownload(action);
            }
        } catch (IOException e) {
            Log.e(DownloadTracker.TAG, "Failed to store tracked actions", e);
        }
    }
}
