/*
 * Keeps an in-memory map from media URI to its download, seeded from a download index table at
 * startup and kept in step with download manager events. Completed downloads are added, and failed
 * or removed ones are dropped. Each drop rewrites the stored table on a background thread. Callers
 * read the stream keys recorded for a URI.
 */
package app.player.callbacks;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;

import com.google.android.exoplayer2.database.DatabaseProvider;
import com.google.android.exoplayer2.offline.DefaultDownloadIndex;
import com.google.android.exoplayer2.offline.Download;
import com.google.android.exoplayer2.offline.DownloadCursor;
import com.google.android.exoplayer2.offline.DownloadManager;
import com.google.android.exoplayer2.offline.StreamKey;
import com.google.android.exoplayer2.upstream.DataSource;

import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArraySet;

public class DownloadTracker implements DownloadManager.Listener {
    static final String TAG = "DownloadTracker";
    /**
     * A copy-on-write set lets listeners be added or removed while a notification loop iterates
     * over its snapshot.
     */
    public final CopyOnWriteArraySet<TrackerListener> listeners;
    public final HashMap<Uri, Download> trackedActions;
    public final DefaultDownloadIndex storage;
    /**
     * Runs on its own HandlerThread, so table writes stay off the caller's thread.
     */
    public final Handler handler;


    public DownloadTracker(
            Context context,
            DataSource.Factory dataSourceFactory,
            DatabaseProvider databaseProvider,
            String actionTable) {
        context.getApplicationContext();
        storage = new DefaultDownloadIndex(databaseProvider, actionTable);
        Objects.requireNonNull(context.getResources());
        listeners = new CopyOnWriteArraySet<>();
        trackedActions = new HashMap<>();
        HandlerThread thread = new HandlerThread("DownloadTracker");
        thread.start();
        handler = new Handler(thread.getLooper());

        // Downloads that share a URI overwrite each other, so the last one read wins; an
        // IOException is only logged and leaves the map with whatever was read.
        try (DownloadCursor cursor = storage.getDownloads()) {
            while (cursor.moveToNext()) {
                Download action = cursor.getDownload();
                trackedActions.put(action.request.uri, action);
            }
        } catch (IOException e) {
            Log.e(TAG, "Failed to load tracked actions", e);
        }
    }

    public List<StreamKey> getDownloadsForUri(Uri uri) {
        // An unknown URI yields an empty immutable list.
        if (!trackedActions.containsKey(uri)) {
            return Collections.emptyList();
        }
        return trackedActions.get(uri).request.streamKeys;
    }

    /** The name the players use for {@link #getDownloadsForUri}. */
    public List<StreamKey> getOfflineStreamKeys(Uri uri) {
        return getDownloadsForUri(uri);
    }

    @Override
    public void onDownloadRemoved(DownloadManager downloadManager, Download download) {
        dropAction(download);
    }

    @Override
    public void onDownloadChanged(DownloadManager downloadManager, Download download, Exception finalException) {
        // A failed download ends its action like a finished removal does.
        if (download.state == Download.STATE_FAILED) {
            dropAction(download);
        } else if (download.state == Download.STATE_COMPLETED) {
            // A completed download replaces any entry for its URI and listeners are told; states
            // other than failed and completed change nothing.
            trackedActions.put(download.request.uri, download);
            for (TrackerListener listener : listeners) {
                listener.onChanged();
            }
        }
    }

    public void dropAction(Download download) {
        Uri uri = download.request.uri;
        // Listeners and storage are touched only when the URI was actually tracked, so dropping
        // the same URI again does nothing.
        if (trackedActions.remove(uri) != null) {
            for (TrackerListener listener : listeners) {
                listener.onChanged();
            }
            // The background task gets a snapshot array, so it never reads the HashMap while this
            // thread changes it.
            Download[] actions = trackedActions.values().toArray(new Download[0]);
            handler.post(new StoreActionsTask(this, actions));
        }
    }

    /**
     * Listens for changes in the tracked downloads.
     */
    public interface TrackerListener {

        /**
         * Called when the tracked downloads changed.
         */
        void onChanged();
    }
}
