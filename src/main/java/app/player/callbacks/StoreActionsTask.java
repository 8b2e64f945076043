package app.player.callbacks;

import android.util.Log;

import java.io.IOException;

/**
 * Writes a snapshot of tracked actions to storage off the caller's thread.
 */
public class StoreActionsTask implements Runnable {

    public final DownloadTracker tracker;
    public final f6.b_2[] actions;

    public StoreActionsTask(DownloadTracker tracker, f6.b_2[] actions) {
        this.tracker = tracker;
        this.actions = actions;
    }

    @Override
    public void run() {
        try {
            // A write failure is only logged, so the stored file may lag behind memory.
            tracker.storage.b(actions);
        } catch (IOException e) {
            Log.e(DownloadTracker.TAG, "Failed to store tracked actions", e);
        }
    }
}
