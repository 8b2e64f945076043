package app.player.callbacks;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Keeps the tracked download actions keyed by URI, loads them from the action file at start and
 * rewrites the file when one is dropped.
 */
public class DownloadTracker implements f6.d.b_2 {
    static final String TAG = "DownloadTracker";
    public final CopyOnWriteArraySet<TrackerListener> listeners;
    public final HashMap<Uri, f6.b_2> trackedActions;
    public final f6.a_2 storage;
    public final Handler handler;


    public DownloadTracker(
            Context context,
            e7.i_2.a_2 dataSourceFactory,
            File actionFile,
            f6.b_2.a_2... addtionalDeserializers) {
        context.getApplicationContext();
        storage = new f6.a_2(actionFile);
        Objects.requireNonNull(context.getResources());
        listeners = new CopyOnWriteArraySet<>();
        trackedActions = new HashMap<>();
        // Dedicated thread so file writes never block download callbacks.
        HandlerThread thread = new HandlerThread("DownloadTracker");
        thread.start();
        handler = new Handler(thread.getLooper());

        // With no deserializers passed, the default set is used.
        f6.b_2.a_2[] actionFactories = addtionalDeserializers.length <= 0 ? f6.b_2.c() : addtionalDeserializers;

        try {
            for (f6.b_2 action : storage.a(actionFactories)) {
                trackedActions.put(action.c, action);
            }
        } catch (IOException e) {
            // A load failure leaves the map empty rather than failing construction.
            Log.e(TAG, "Failed to load tracked actions", e);
        }
    }

    public List<f6.m> getDownloadsForUri(Uri uri) {
        // Unknown URIs give an empty list, never null.
        if (!trackedActions.containsKey(uri)) {
            return Collections.emptyList();
        }
        return trackedActions.get(uri).e();
    }

    @Override
    public void b(f6.d downloadManager) {
    }

    @Override
    public void c(f6.d downloadManager) {
    }

    @Override
    public void a(f6.d downloadManager, f6.d.d_2 downloadState) {
        f6.b_2 action = downloadState.a;
        Uri uri = action.c;
        // State 2 ends a remove action and state 4 ends any other action; only those drop the
        // entry.
        boolean stopped = (action.d && downloadState.b == 2)
                || (!action.d && downloadState.b == 4);
        if (stopped && trackedActions.remove(uri) != null) {
            for (TrackerListener listener : listeners) {
                listener.onChanged();
            }
            // The values are copied to an array here so the background write never reads the live
            // map.
            f6.b_2[] actions = trackedActions.values().toArray(new f6.b_2[0]);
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
