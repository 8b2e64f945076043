package app.player.callbacks;

import android.content.Context;
import android.content.SharedPreferences;

import app.database.AppPrefs;
import e7.q_2;
import e7.s_2;
import e7.w_2;
import e7.x;

import java.io.File;

/**
 * Holds the lazily built download cache, download manager and tracker for the process; each piece
 * is created once and reused.
 */
public class DownloadManager {
    public static DownloadManager instance;
    public Context context;
    public DownloadTracker tracker;
    public File directory;
    public f7.a_2 cache;
    public f6.d downloadManager;

    public DownloadManager(Context context) {
        this.context = context;
    }

    /**
     * Not synchronized, so two threads calling at once can each build an instance; the first
     * context passed is kept for the process.
     */
    public static DownloadManager getInstance(Context context) {
        if (instance == null) {
            instance = new DownloadManager(context);
        }
        return instance;
    }

    public e7.i_2.a_2 createDataSourceFactory() {
        q_2 upstreamFactory = new q_2(context, createHttpDataSourceFactory());
        f7.a_2 downloadCache = getDownloadCache();
        // Reads go through the download cache first and fall back to the upstream factory built
        // from the HTTP source.
        return new f7.d(downloadCache, upstreamFactory, new w_2(), null, 2, null);
    }

    public x.b_2 createHttpDataSourceFactory() {
        // Fallback user agent, used when no preferences are loaded or the stored value is null.
        String user = "SAMPLE TV";
        SharedPreferences prefs = AppPrefs.prefs;
        if (prefs != null) {
            String us = prefs.getString("userAgent", user);
            user = us != null ? us : "SAMPLE TV";
        }
        return new s_2(user);
    }

    /**
     * Synchronized so concurrent callers share one cache object on the "downloads" directory.
     */
    public final synchronized f7.a_2 getDownloadCache() {
        if (cache == null) {
            File cacheDirectory = new File(getDownloadDirectory(), "downloads");
            cache = new f7.o_2(cacheDirectory, new f7.m());
        }
        return cache;
    }

    public final File getDownloadDirectory() {
        if (directory == null) {
            // External app storage can be unavailable, in which case internal storage is used
            // instead.
            directory = context.getExternalFilesDir(null);
            if (directory == null) {
                directory = context.getFilesDir();
            }
        }
        return directory;
    }

    public DownloadTracker getDownloadTracker() {
        // The manager, tracker and listener registration happen together under this lock, so the
        // tracker is registered exactly once.
        synchronized (this) {
            if (downloadManager == null) {
                f6.f_2 actionFile =
                        new f6.f_2(
                                getDownloadCache(),
                                createHttpDataSourceFactory());
                downloadManager = new f6.d(
                        actionFile,
                        2,
                        5,
                        new File(getDownloadDirectory(), "actions"));
                tracker = new DownloadTracker(context, createDataSourceFactory(), new File(getDownloadDirectory(), "tracked_actions"));
                downloadManager.h.add(tracker);
            }
        }
        // Returns the tracker built by the first call; later calls reuse it.
        return tracker;
    }
}
