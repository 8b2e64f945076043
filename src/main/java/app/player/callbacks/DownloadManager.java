/*
 * Builds the download and playback data plumbing the players share. One process-wide instance
 * lazily creates a disk cache, an HTTP source factory that sends a user agent from preferences,
 * and an ExoPlayer download manager with its tracker. Data source factories read cached downloads
 * first and go to the network otherwise. Every lazy member is created once and reused, so the
 * first Context passed to getInstance stays in use.
 */
package app.player.callbacks;

import android.content.Context;
import android.content.SharedPreferences;

import app.database.AppPrefs;
import com.google.android.exoplayer2.database.ExoDatabaseProvider;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.google.android.exoplayer2.upstream.FileDataSourceFactory;
import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.google.android.exoplayer2.upstream.cache.Cache;
import com.google.android.exoplayer2.upstream.cache.CacheDataSourceFactory;
import com.google.android.exoplayer2.upstream.cache.NoOpCacheEvictor;
import com.google.android.exoplayer2.upstream.cache.SimpleCache;

import java.io.File;

public class DownloadManager {
    public static DownloadManager instance;
    public Context context;
    public DownloadTracker tracker;
    public File directory;
    public Cache cache;
    public com.google.android.exoplayer2.offline.DownloadManager downloadManager;
    public ExoDatabaseProvider databaseProvider;

    public DownloadManager(Context context) {
        this.context = context;
    }

    /**
     * Later calls ignore their context argument and return the first instance.
     */
    public static DownloadManager getInstance(Context context) {
        if (instance == null) {
            instance = new DownloadManager(context);
        }
        return instance;
    }

    public DataSource.Factory createDataSourceFactory() {
        DefaultDataSourceFactory upstreamFactory = new DefaultDataSourceFactory(context, createHttpDataSourceFactory());
        Cache downloadCache = getDownloadCache();
        // Reads cached data through file reads and falls back to the upstream factory for anything
        // not cached; the null sink factory leaves the cache read-only during playback.
        return new CacheDataSourceFactory(downloadCache, upstreamFactory, new FileDataSourceFactory(), null, 2, null);
    }

    public HttpDataSource.Factory createHttpDataSourceFactory() {
        // Falls back to "SAMPLE TV" when preferences are not ready, hold no userAgent, or hold
        // null under that key.
        String user = "SAMPLE TV";
        SharedPreferences prefs = AppPrefs.prefs;
        if (prefs != null) {
            String us = prefs.getString("userAgent", user);
            user = us != null ? us : "SAMPLE TV";
        }
        return new DefaultHttpDataSourceFactory(user);
    }

    public final synchronized Cache getDownloadCache() {
        // Created at most once under this object's lock, since the library allows only one
        // SimpleCache per folder; NoOpCacheEvictor means cached downloads are never evicted for
        // space.
        if (cache == null) {
            File cacheDirectory = new File(getDownloadDirectory(), "downloads");
            cache = new SimpleCache(cacheDirectory, new NoOpCacheEvictor());
        }
        return cache;
    }

    public final File getDownloadDirectory() {
        if (directory == null) {
            // Prefers app-specific external storage and uses internal file storage when external
            // storage is unavailable.
            directory = context.getExternalFilesDir(null);
            if (directory == null) {
                directory = context.getFilesDir();
            }
        }
        return directory;
    }

    /** The names StreamPlayerActivity uses for the two factories above. */
    public DataSource.Factory buildDataSourceFactory() {
        return createDataSourceFactory();
    }

    public HttpDataSource.Factory buildHttpDataSourceFactory() {
        return createHttpDataSourceFactory();
    }

    public DownloadTracker getDownloadTracker() {
        synchronized (this) {
            // The database provider, manager and tracker are all built on the first call; the
            // tracker shares the manager's database but keeps its entries in its own table.
            if (downloadManager == null) {
                // Downloads are kept in the ExoPlayer database; at most 2 run at once, each retried
                // up to 5 times.
                databaseProvider = new ExoDatabaseProvider(context);
                downloadManager = new com.google.android.exoplayer2.offline.DownloadManager(
                        context,
                        databaseProvider,
                        getDownloadCache(),
                        createHttpDataSourceFactory());
                downloadManager.setMaxParallelDownloads(2);
                downloadManager.setMinRetryCount(5);
                tracker = new DownloadTracker(context, createDataSourceFactory(), databaseProvider, "tracked_actions");
                downloadManager.addListener(tracker);
            }
        }
        return tracker;
    }
}
