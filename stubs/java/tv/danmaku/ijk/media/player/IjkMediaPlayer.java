// Stand-in for IJKPlayer (tv.danmaku.ijk.media:ijkplayer-java): not the real library; only what this app calls.
package tv.danmaku.ijk.media.player;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Surface;
import android.view.SurfaceHolder;

import java.util.HashMap;
import java.util.Map;

import tv.danmaku.ijk.media.player.misc.IMediaDataSource;
import tv.danmaku.ijk.media.player.misc.ITrackInfo;

/**
 * Decodes nothing: it takes a data source, reports prepared (and the first frame) through its
 * listeners, keeps a play clock, and reports completion when the clock reaches the duration that
 * MediaMetadataRetriever finds for the source (none for live streams).
 */
public final class IjkMediaPlayer implements IMediaPlayer {
    public static final int OPT_CATEGORY_FORMAT = 1;
    public static final int OPT_CATEGORY_CODEC = 2;
    public static final int OPT_CATEGORY_PLAYER = 4;
    public static final int SDL_FCC_RV32 = 0x32335652;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<String, Object> options = new HashMap<>();
    private Context context;
    private Uri uri;
    private IMediaDataSource dataSource;
    private boolean prepared;
    private boolean playing;
    private boolean firstFrameReported;
    private long duration;
    private long position;
    private long startedAt;

    private OnPreparedListener onPreparedListener;
    private OnCompletionListener onCompletionListener;
    /**
     * The buffering, video size, error and timed-text listeners are stored but never called here,
     * unlike the real player.
     */
    private OnBufferingUpdateListener onBufferingUpdateListener;
    private OnSeekCompleteListener onSeekCompleteListener;
    private OnVideoSizeChangedListener onVideoSizeChangedListener;
    private OnErrorListener onErrorListener;
    private OnInfoListener onInfoListener;
    private OnTimedTextListener onTimedTextListener;

    private final Runnable completion = new Runnable() {
        @Override
        public void run() {
            position = duration;
            playing = false;
            if (onCompletionListener != null) onCompletionListener.onCompletion(IjkMediaPlayer.this);
        }
    };

    /**
     * No native libraries are loaded here; the real player loads its native code before use.
     */
    public static void loadLibrariesOnce(Object libLoader) {
    }

    public static void native_profileBegin(String libName) {
    }

    public static void native_profileEnd() {
    }

    public static void native_setLogLevel(int level) {
    }

    /**
     * Options are only stored. Just the player option start-on-prepared with value 1 is ever read,
     * in prepareAsync, while the real player hands options to its native core.
     */
    public void setOption(int category, String name, long value) {
        options.put(category + ":" + name, value);
    }

    public void setOption(int category, String name, String value) {
        options.put(category + ":" + name, value);
    }

    public void selectTrack(int track) {
    }

    public void deselectTrack(int track) {
    }

    /** No tracks are known, so nothing is selected. */
    public int getSelectedTrack(int trackType) {
        return -1;
    }

    @Override
    public void setDataSource(Context context, Uri uri) {
        this.context = context;
        this.uri = uri;
    }

    @Override
    public void setDataSource(IMediaDataSource mediaDataSource) {
        this.dataSource = mediaDataSource;
    }

    @Override
    public void prepareAsync() {
        if (uri == null && dataSource == null) throw new IllegalStateException("no data source");
        final Uri source = uri;
        final Context ctx = context;
        new Thread(new Runnable() {
            @Override
            public void run() {
                final long found = probeDuration(ctx, source);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        duration = found;
                        prepared = true;
                        if (onPreparedListener != null) onPreparedListener.onPrepared(IjkMediaPlayer.this);
                        if (Long.valueOf(1).equals(options.get(OPT_CATEGORY_PLAYER + ":start-on-prepared"))) start();
                    }
                });
            }
        }).start();
    }

    /**
     * The duration comes from MediaMetadataRetriever rather than from the player's own demuxer.
     * Any failure, missing metadata or live stream gives 0, which disables completion.
     */
    private static long probeDuration(Context ctx, Uri source) {
        if (ctx == null || source == null) return 0;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            String scheme = source.getScheme();
            if (scheme != null && scheme.startsWith("http")) retriever.setDataSource(source.toString(), new HashMap<String, String>());
            else retriever.setDataSource(ctx, source);
            String value = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return value == null ? 0 : Long.parseLong(value);
        } catch (Exception e) {
            return 0;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    @Override
    public void start() {
        if (!prepared || playing) return;
        playing = true;
        startedAt = SystemClock.elapsedRealtime();
        scheduleCompletion();
        if (!firstFrameReported) {
            firstFrameReported = true;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (onInfoListener != null && prepared)
                        onInfoListener.onInfo(IjkMediaPlayer.this, MEDIA_INFO_VIDEO_RENDERING_START, 0);
                }
            });
        }
    }

    private void scheduleCompletion() {
        handler.removeCallbacks(completion);
        if (playing && duration > 0) handler.postDelayed(completion, Math.max(0, duration - getCurrentPosition()));
    }

    @Override
    public void pause() {
        position = getCurrentPosition();
        playing = false;
        handler.removeCallbacks(completion);
    }

    @Override
    public void stop() {
        pause();
        // After stop, start does nothing until prepareAsync runs again.
        prepared = false;
    }

    @Override
    public void seekTo(long msec) {
        position = duration > 0 ? Math.min(msec, duration) : Math.max(0, msec);
        startedAt = SystemClock.elapsedRealtime();
        scheduleCompletion();
        if (onSeekCompleteListener != null) onSeekCompleteListener.onSeekComplete(this);
    }

    @Override
    public long getCurrentPosition() {
        long now = playing ? position + SystemClock.elapsedRealtime() - startedAt : position;
        return duration > 0 ? Math.min(now, duration) : now;
    }

    @Override
    public long getDuration() {
        return duration;
    }

    @Override
    public boolean isPlaying() {
        return playing;
    }

    @Override
    public void reset() {
        stop();
        handler.removeCallbacksAndMessages(null);
        uri = null;
        dataSource = null;
        duration = 0;
        position = 0;
        firstFrameReported = false;
    }

    @Override
    public void release() {
        reset();
        onPreparedListener = null;
        onCompletionListener = null;
        onBufferingUpdateListener = null;
        onSeekCompleteListener = null;
        onVideoSizeChangedListener = null;
        onErrorListener = null;
        onInfoListener = null;
        onTimedTextListener = null;
    }

    @Override
    public void setDisplay(SurfaceHolder sh) {
    }

    @Override
    public void setSurface(Surface surface) {
    }

    @Override
    public void setScreenOnWhilePlaying(boolean screenOn) {
    }

    @Override
    public void setAudioStreamType(int streamtype) {
    }

    @Override
    public int getVideoWidth() {
        return 0;
    }

    @Override
    public int getVideoHeight() {
        return 0;
    }

    @Override
    public int getVideoSarNum() {
        return 1;
    }

    @Override
    public int getVideoSarDen() {
        return 1;
    }

    @Override
    public ITrackInfo[] getTrackInfo() {
        return new ITrackInfo[0];
    }

    @Override
    public void setOnPreparedListener(OnPreparedListener listener) {
        onPreparedListener = listener;
    }

    @Override
    public void setOnCompletionListener(OnCompletionListener listener) {
        onCompletionListener = listener;
    }

    @Override
    public void setOnBufferingUpdateListener(OnBufferingUpdateListener listener) {
        onBufferingUpdateListener = listener;
    }

    @Override
    public void setOnSeekCompleteListener(OnSeekCompleteListener listener) {
        onSeekCompleteListener = listener;
    }

    @Override
    public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener) {
        onVideoSizeChangedListener = listener;
    }

    @Override
    public void setOnErrorListener(OnErrorListener listener) {
        onErrorListener = listener;
    }

    @Override
    public void setOnInfoListener(OnInfoListener listener) {
        onInfoListener = listener;
    }

    @Override
    public void setOnTimedTextListener(OnTimedTextListener listener) {
        onTimedTextListener = listener;
    }
}
