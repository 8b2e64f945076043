/*
 * Plays a media URI through an ijkplayer IMediaPlayer inside a FrameLayout, and drives on-screen
 * controls that it looks up by id in the host activity. The constructor installs a
 * SurfaceView-based render view and a subtitle TextView. When the surface is created with no
 * player yet, openVideo builds and configures a player, wires its listeners and calls
 * prepareAsync. Player events go through the internal listeners into applyState, which selects
 * stored tracks, toggles overlays and, on error, schedules a reconnect or gives up after five
 * retries. playerState holds what the player has reached, targetState what was asked for, and
 * pendingSeekPosition a seek held until playback can take it. initPlayer must run before
 * openVideo, because createPlayer, applyState and the gesture setup all use the activity,
 * viewHelper and uiHandler it assigns.
 */
package com.velbevel.devplayer.player.myplayer.widget.media;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.velbevel.devplayer.player.myplayer.activities.IJKLivePlayerActivity;
import com.player.classicoplu.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Formatter;
import java.util.List;
import java.util.Locale;

import callbacks.PlaybackCallbacks;

import app.database.AppPrefs;

import service.PlayerCleanup;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;
import tv.danmaku.ijk.media.player.IjkTimedText;
import tv.danmaku.ijk.media.player.misc.IMediaFormat;
import tv.danmaku.ijk.media.player.misc.ITrackInfo;
import tv.danmaku.ijk.media.player.misc.IjkMediaFormat;

import app.util.AppUtilsKt;

import widget.ControllerView;
import widget.DismissListener;
import widget.FileMediaDataSource;
import widget.IjkTrackUtils;
import widget.MediaInfoDialogBuilder;
import widget.ReconnectRunnable;
import widget.ShowListener;

/**
 * The view is both the video container and the MediaPlayerControl handed to the controller. Most
 * fields are public and are read directly by the helper classes this view is passed to.
 */
public class IJKPlayerVOD extends FrameLayout implements MediaController.MediaPlayerControl {

    public Context appContext;
    public Activity activity;
    public ViewHelper viewHelper;
    public View videoBox;

    // volume 音量
    public AudioManager audioManager;
    /**
     * Both are filled in by openVideo. maxVolume is the STREAM_MUSIC maximum used to scale volume
     * swipes. screenWidth is in pixels and splits the screen into a brightness half and a volume
     * half.
     */
    public int maxVolume, screenWidth;
    public String contentType;

    public IJKPlayerVOD playerView;

    /**
     * Each entry equals its own index, so aspectRatioIndex and currentAspectRatio always agree.
     * toggleAspectRatio cycles through all six entries and labels them fit, fill, wrap, match,
     * 16:9 and 4:3.
     */
    public static final int[] ASPECT_RATIOS = new int[]{
        0,
        1,
        2,
        3,
        4,
        5,
    };

    /**
     * Values for playerState and targetState. isInPlaybackState treats every value except ERROR,
     * IDLE and PREPARING as ready for start, seek and position queries.
     */
    private static final int STATE_ERROR = -1;
    private static final int STATE_IDLE = 0;
    private static final int STATE_PREPARING = 1;
    private static final int STATE_PREPARED = 2;
    private static final int STATE_PLAYING = 3;
    private static final int STATE_PAUSED = 4;
    private static final int STATE_COMPLETED = 5;

    /**
     * These status codes are inputs to applyState only. They are kept apart from the STATE_ values
     * that track the player itself.
     */
    private static final int STATUS_ERROR = -1;
    private static final int STATUS_BUFFERING_START = 1;
    private static final int STATUS_READY_TO_PLAY = 2;
    private static final int STATUS_PLAYER_STARTED = 3;
    private static final int STATUS_PLAYER_PAUSED = 4;
    private static final int STATUS_BUFFERING_END = 6;

    /**
     * playerState moves as the player reaches each stage. targetState records what callers asked
     * for, so a start or pause requested too early can be carried out later by onPrepared or
     * onSurfaceChanged.
     */
    public int playerState = 0; //STATE_IDLE
    public int targetState = 0; //STATE_IDLE

    public RenderView renderView;
    /**
     * Assigned in onSurfaceCreated and cleared in onSurfaceDestroyed. openVideo does nothing while
     * it is null.
     */
    public RenderView.SurfaceHolderHandle surfaceHolder = null;
    public IMediaPlayer mediaPlayer = null;
    /**
     * Video dimensions come from the prepared and size-changed listeners. Surface dimensions come
     * from onSurfaceChanged. The two are compared when the render view requires an exact size.
     */
    public int videoWidth;
    public int videoHeight;
    public int surfaceWidth;
    public int surfaceHeight;

    public ControllerView mediaController;
    public IMediaPlayer.OnCompletionListener completionListener;
    public IMediaPlayer.OnPreparedListener preparedListener;
    /**
     * currentPositionSeekbar is the position updateProgress uses instead of the player's own
     * position when usingSeekbarPosition is set.
     */
    public int currentPositionSeekbar, currentAspectRatio;
    public int videoSarNum;
    public int videoSarDen;

    /**
     * Zero means no seek is pending. A non-zero value is applied by onPrepared or
     * onSurfaceChanged, so a deferred seek to exactly 0 is never made.
     */
    public int pendingSeekPosition;
    public int videoRotation;
    public Uri uri;

    public int bufferPercentage;
    public PlaybackCallbacks playbackCallbacks;
    public int defaultPosition = 0;
    /**
     * applyState stops retrying once this reaches 5. It is reset to 0 whenever rendering starts,
     * buffering ends or playback starts.
     */
    public int errorRetries = 0;

    public boolean backgroundPlay = false;
    public boolean seeking;
    public boolean controlsVisible;

    public TextView subtitleView;
    public Handler uiHandler;
    public Handler hideHandler;

    public IMediaPlayer.OnErrorListener errorListener;
    public IMediaPlayer.OnInfoListener infoListener;

    private static final int RENDER_NONE = 0;
    private static final int RENDER_SURFACE_VIEW = 1;
    private static final int RENDER_TEXTURE_VIEW = 2;

    /**
     * The starting value 4 does not last. setRenderView replaces it with the stored
     * "aspectratioIJK" preference, or with 3 when preferences are unavailable.
     */
    public int aspectRatioIndex = 4;

    public final List<Integer> renderTypes = new ArrayList<>();
    public Button button;
    public GestureDetector gestureDetector;
    /**
     * Each value of -1 means no swipe baseline has been taken. The first volume or brightness move
     * of a gesture captures one, and ACTION_UP resets both.
     */
    public int startVolume = -1;
    public float startBrightness = -1f;
    public TextView timeText;
    public SeekBar seekBar;
    public AlertDialog infoDialog;

    public Boolean flagA = false;
    public Boolean flagB = false;
    public Boolean flagC = false;
    public Boolean flagD = false;
    public Boolean flagE = false;
    public Boolean flagF = false;
    /**
     * A value of -1 means no pending seek. When the finger lifts and this is 0 or more,
     * MSG_SEEK_TO seeks there and resets it to -1.
     */
    public long pendingSeek = -1;
    /**
     * When true, applyState moves focus to the pause or play button after a state change, which
     * helps key-based navigation. The same field backs the autoPlay, autoResume and full-screen
     * accessors.
     */
    public boolean requestControlFocus;
    public boolean usingSeekbarPosition = false;

    /**
     * Both are created in openVideo. formatTime depends on them, so it must not run before a video
     * has been opened.
     */
    public StringBuilder formatBuilder;
    public Formatter formatter;

    public IJKPlayerVOD(Context context, AttributeSet attrs) {
        super(context, attrs);
        initVideoView(context.getApplicationContext());

        subtitleView = new TextView(context);
        try {
            // The font size comes from preferences, defaulting to 20 sp. Any exception is only
            // printed, and the TextView then keeps its default size.
            subtitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, AppUtilsKt.integerToFloat(AppPrefs.prefs != null ? AppPrefs.prefs.getInt("subtitleFontSize", 20) : 20));
        } catch (Exception e) {
            e.printStackTrace();
        }
        subtitleView.setTextColor(context.getResources().getColor(R.color.white));
        subtitleView.setGravity(Gravity.CENTER);

        LayoutParams params = new LayoutParams(
            LayoutParams.MATCH_PARENT,
            LayoutParams.WRAP_CONTENT,
            Gravity.BOTTOM
        );
        // setMargins takes pixels, so the 40-pixel gap above the bottom edge does not scale with
        // screen density.
        params.setMargins(0, 0, 0, 40);

        // initVideoView has already added the render view by this point. Because FrameLayout draws
        // later children on top, the subtitles appear over the video.
        addView(subtitleView, params);
    }

    private void initVideoView(Context context) {
        this.appContext = context.getApplicationContext();

        // Read once, at construction. Both getUsesExternalPlayer and getBackgroundPlayEnabled
        // report this value.
        backgroundPlay = AppPrefs.prefs != null && AppPrefs.prefs.getBoolean("enableBackgroundPlay", false);

        // The view adopts whatever PlayerCleanup.sharedPlayer holds after the service start is
        // requested. A non-null value makes onSurfaceCreated bind that player instead of opening a
        // new one.
        getContext().startService(new Intent(getContext(), PlayerCleanup.class));
        this.mediaPlayer = PlayerCleanup.sharedPlayer;

        // The list is cleared right before the emptiness check, so the surface-view render is the
        // one always chosen here.
        renderTypes.clear();
        if (renderTypes.isEmpty())
            renderTypes.add(RENDER_SURFACE_VIEW);
        setRender(renderTypes.get(0));

        videoWidth = 0;
        videoHeight = 0;
        // Focus is needed so that onKeyDown receives media and navigation keys.
        setFocusable(true);
        setFocusableInTouchMode(true);
        requestFocus();
        playerState = STATE_IDLE;
        targetState = STATE_IDLE;
    }

    /**
     * The texture branch binds any existing player and copies its size, sample aspect ratio and
     * currentAspectRatio straight away. The surface branch waits for onSurfaceCreated to bind. An
     * unknown value is only logged and leaves the current render view in place.
     */
    public void setRender(int render) {
        switch (render) {
            case RENDER_NONE:
                setRenderView(null);
                break;
            case RENDER_TEXTURE_VIEW: {
                TextureRenderView renderView = new TextureRenderView(getContext());
                if (mediaPlayer != null) {
                    renderView.getSurfaceHolder().bindPlayer(mediaPlayer);
                    renderView.setVideoSize(mediaPlayer.getVideoWidth(), mediaPlayer.getVideoHeight());
                    renderView.setVideoSampleAspectRatio(mediaPlayer.getVideoSarNum(), mediaPlayer.getVideoSarDen());
                    renderView.setAspectRatio(currentAspectRatio);
                }
                setRenderView(renderView);
                break;
            }
            case RENDER_SURFACE_VIEW: {
                SurfaceRenderView renderView = new SurfaceRenderView(getContext());
                setRenderView(renderView);
                break;
            }
            default:
                Log.e("IJKPlayerVOD", String.format(Locale.getDefault(), "invalid render %d\n", render));

                break;
        }

    }

    public void setRenderView(RenderView renderView) {
        // The old view is torn down before the new one is attached. The player's display is
        // cleared first, so it stops drawing into a surface that is about to go away.
        if (this.renderView != null) {
            if (mediaPlayer != null)
                mediaPlayer.setDisplay(null);

            View renderUIView = this.renderView.getView();
            // The callback is removed before the view is dropped. Callbacks also compare their
            // holder against the current renderView, so a late event from the old view is ignored
            // either way.
            this.renderView.removeRenderCallback(renderCallback);
            this.renderView = null;
            removeView(renderUIView);
        }

        if (renderView == null)
            return;

        this.renderView = renderView;
        // This is the same preference key that toggleAspectRatio writes, so the chosen mode
        // survives a restart. Only aspectRatioIndex is updated here; currentAspectRatio keeps its
        // previous value.
        aspectRatioIndex = (AppPrefs.prefs != null ? AppPrefs.prefs.getInt("aspectratioIJK", 3) : 3);
        renderView.setAspectRatio(aspectRatioIndex);
        // Sizes are only passed on once they are known to be positive. Until then the render view
        // keeps its own defaults.
        if (videoWidth > 0 && videoHeight > 0)
            renderView.setVideoSize(videoWidth, videoHeight);
        if (videoSarNum > 0 && videoSarDen > 0)
            renderView.setVideoSampleAspectRatio(videoSarNum, videoSarDen);

        View renderUIView = this.renderView.getView();
        // WRAP_CONTENT with centered gravity lets the render view measure itself from the video
        // size and aspect mode, so the video ends up centered in this layout.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
            LayoutParams.WRAP_CONTENT,
            LayoutParams.WRAP_CONTENT,
            Gravity.CENTER);
        renderUIView.setLayoutParams(lp);
        addView(renderUIView);

        // The callback is registered after the view is fully configured, so the first surface
        // event sees the final aspect ratio and sizes.
        renderView.addRenderCallback(renderCallback);
        renderView.setVideoRotation(videoRotation);
    }

    public void setProgress(boolean progress) {
        // When true, each updateProgress call reads currentPositionSeekbar and seeks the player
        // there, instead of reading the player's position.
        usingSeekbarPosition = progress;
    }

    public boolean getProgress() {
        return usingSeekbarPosition;
    }

    public void setCurrentPositionSeekbar(int positionSeekbar) {
        currentPositionSeekbar = positionSeekbar;
    }

    public int getCurrentPositionSeekbar() {
        return currentPositionSeekbar;
    }

    public void setCurrentWindowIndex(int currentPosition) {
        // Only stored; no other code in this view reads defaultPosition apart from its getter.
        defaultPosition = currentPosition;
    }

    public int getCurrentWindowIndex() {
        return defaultPosition;
    }

    public void setOnErrorListener(IMediaPlayer.OnErrorListener listener) {
        // External listeners are invoked by internalErrorListener and internalInfoListener, not by
        // the player directly. They therefore run alongside this view's own handling: the error
        // listener after it, the info listener before it.
        this.errorListener = listener;
    }

    public void setOnInfoListener(IMediaPlayer.OnInfoListener listener) {
        this.infoListener = listener;
    }

    /**
     * All three callbacks ignore events whose holder belongs to a render view other than the
     * current one.
     */
    public RenderView.RenderCallback renderCallback = new RenderView.RenderCallback() {
        @Override
        public void onSurfaceChanged(RenderView.SurfaceHolderHandle holder, int format, int w, int h) {
            if (holder.getRenderView() != renderView) {
                Log.e("IJKPlayerVOD", "onSurfaceChanged: unmatched render callback\n");
                return;
            }

            surfaceWidth = w;
            surfaceHeight = h;
            // Playback starts only if a start was requested. If the render view requires an exact
            // size, the surface must also match the video. For example, a 1920x1080 surface for a
            // 1280x720 video waits for a later change.
            boolean isValidState = targetState == STATE_PLAYING;
            boolean hasValidSize = !renderView.requiresExactSize() || (videoWidth == w && videoHeight == h);

            if (mediaPlayer != null && isValidState && hasValidSize) {
                // The pending seek runs before start, so playback resumes from the deferred
                // position rather than from the beginning.
                if (pendingSeekPosition != 0)
                    seekTo(pendingSeekPosition);

                start();
            }
        }

        @Override
        public void onSurfaceCreated(RenderView.SurfaceHolderHandle holder, int w, int h) {
            if (holder.getRenderView() != renderView) {
                Log.e("IJKPlayerVOD", "onSurfaceCreated: unmatched render callback\n");
                return;
            }

            // With a player already present, only the new surface is attached. With none,
            // openVideo creates one, provided a URI has been set.
            surfaceHolder = holder;
            if (mediaPlayer != null) holder.bindPlayer(mediaPlayer);
            else openVideo();
        }

        @Override
        public void onSurfaceDestroyed(RenderView.SurfaceHolderHandle handle) {
            if (handle.getRenderView() != renderView) {
                Log.e("IJKPlayerVOD", "onSurfaceDestroyed: unmatched render callback\n");
                return;
            }

            // The holder is cleared so that openVideo will not bind a destroyed surface. The
            // display is detached so the player stops rendering into it.
            surfaceHolder = null;
            if (mediaPlayer != null) mediaPlayer.setDisplay(null);
        }
    };

    public ITrackInfo[] getTrackInfo() {
        // Returns null before any player exists.
        if (mediaPlayer == null)
            return null;

        return mediaPlayer.getTrackInfo();
    }

    /**
     * The dialog reads the player's duration and track list at the moment it is called, so the
     * values are a snapshot rather than live.
     */
    public void showMediaInfo() {
        IMediaPlayer mp = mediaPlayer;
        if (mp == null)
            return;

        // The selected indices are compared with each entry's position in the getTrackInfo array.
        // If two types report the same index, the video label wins, then audio, then subtitle.
        int selectedVideoStream = IjkTrackUtils.getTrackIndex(mp, ITrackInfo.MEDIA_TRACK_TYPE_VIDEO);
        int selectedAudioStream = IjkTrackUtils.getTrackIndex(mediaPlayer, ITrackInfo.MEDIA_TRACK_TYPE_AUDIO);
        int selectedSubtitleStream = IjkTrackUtils.getTrackIndex(mediaPlayer, ITrackInfo.MEDIA_TRACK_TYPE_TIMEDTEXT);

        MediaInfoDialogBuilder dialogBuilder = new MediaInfoDialogBuilder(getContext());

        dialogBuilder.addHeader(getContext().getString(R.string.mi_media));
        dialogBuilder.addRow(R.string.name, null);
        int width = videoWidth;
        int height = videoHeight;
        int sarNum = videoSarNum;
        int sarDen = videoSarDen;
        StringBuilder pixel_ratio_str = new StringBuilder();
        pixel_ratio_str.append(width).append(" x ").append(height);
        // The sample aspect ratio is appended only when either part exceeds 1, as in "720 x
        // 576[16:15]". Square pixels (1:1) and unknown values (0:0) show only the size.
        if (sarNum > 1 || sarDen > 1) {
            pixel_ratio_str.append("[").append(sarNum).append(":").append(sarDen).append("]");
        }

        dialogBuilder.addRow(R.string.mi_resolution, pixel_ratio_str.toString());
        // Despite the variable name, this is the duration in milliseconds. For 3725000 ms: 3725 s
        // gives hour 1, remainder 125, minute 2 and second 5, so the row reads "01:02:05". Zero or
        // negative values show "--:--". An hour count of 100 or more is printed without padding.
        long file_size = mediaPlayer.getDuration();
        long hour = (file_size / 1000) / 3600;
        long remainder = (file_size / 1000) % 3600l;
        long minute = remainder / 60;
        long second = remainder % 60l;
        dialogBuilder.addRow(R.string.mi_length, file_size <= 0 ? "--:--"
            : hour >= 100 ? String.format(Locale.US, "%d:%02d:%02d", hour, minute, second)
            : hour > 0 ? String.format(Locale.US, "%02d:%02d:%02d", hour, minute, second)
            : String.format(Locale.US, "%02d:%02d", minute, second));

        ITrackInfo[] trackInfo = mediaPlayer.getTrackInfo();
        if (trackInfo != null) {
            int index = -1;
            for (ITrackInfo trackInfoItem : trackInfo) {
                index++;
                int trackType = trackInfoItem.getTrackType();

                if (index == selectedVideoStream) {
                    dialogBuilder.addHeader(getContext().getString(R.string.mi_stream_fmt1, index) + " " + getContext().getString(R.string.mi__selected_video_track));
                } else if (index == selectedAudioStream) {
                    dialogBuilder.addHeader(getContext().getString(R.string.mi_stream_fmt1, index) + " " + getContext().getString(R.string.mi__selected_audio_track));
                } else if (index == selectedSubtitleStream) {
                    dialogBuilder.addHeader(getContext().getString(R.string.mi_stream_fmt1, index) + " " + getContext().getString(R.string.mi__selected_subtitle_track));
                } else {
                    dialogBuilder.addHeader(getContext().getString(R.string.mi_stream_fmt1, index));
                }

                Context context = getContext();
                String type;
                switch (trackType) {
                    case ITrackInfo.MEDIA_TRACK_TYPE_VIDEO:
                        type = context.getString(R.string.TrackType_video);
                        break;
                    case ITrackInfo.MEDIA_TRACK_TYPE_AUDIO:
                        type = context.getString(R.string.TrackType_audio);
                        break;
                    case ITrackInfo.MEDIA_TRACK_TYPE_TIMEDTEXT:
                        type = context.getString(R.string.TrackType_timedtext);
                        break;
                    case ITrackInfo.MEDIA_TRACK_TYPE_SUBTITLE:
                        type = context.getString(R.string.TrackType_subtitle);
                        break;
                    case ITrackInfo.MEDIA_TRACK_TYPE_METADATA:
                        type = context.getString(R.string.TrackType_metadata);
                        break;
                    case ITrackInfo.MEDIA_TRACK_TYPE_UNKNOWN:
                    default:
                        type = context.getString(R.string.TrackType_unknown);
                        break;
                }

                dialogBuilder.addRow(R.string.mi_type, type);
                String language = trackInfoItem.getLanguage();
                // Tracks with no language reported are shown as "und".
                if (TextUtils.isEmpty(language))
                    language = "und";
                dialogBuilder.addRow(R.string.mi_language, language);
                IMediaFormat mediaFormat = trackInfoItem.getFormat();
                // Codec detail rows are added only for IjkMediaFormat formats. Other tracks get
                // just their type and language rows.
                if (mediaFormat == null)
                    continue;

                if (!(mediaFormat instanceof IjkMediaFormat))
                    continue;

                switch (trackType) {
                    case ITrackInfo.MEDIA_TRACK_TYPE_VIDEO:
                        dialogBuilder.addRow(R.string.mi_codec, mediaFormat.getString("ijk-codec-long-name-ui"));
                        dialogBuilder.addRow(R.string.mi_profile_level, mediaFormat.getString("ijk-profile-level-ui"));
                        dialogBuilder.addRow(R.string.mi_pixel_format, mediaFormat.getString("ijk-pixel-format-ui"));
                        dialogBuilder.addRow(R.string.mi_resolution, mediaFormat.getString("ijk-resolution-ui"));
                        dialogBuilder.addRow(R.string.mi_frame_rate, mediaFormat.getString("ijk-frame-rate-ui"));
                        dialogBuilder.addRow(R.string.mi_bit_rate, mediaFormat.getString("ijk-bit-rate-ui"));
                        break;
                    case ITrackInfo.MEDIA_TRACK_TYPE_AUDIO:
                        dialogBuilder.addRow(R.string.mi_codec, mediaFormat.getString("ijk-codec-long-name-ui"));
                        dialogBuilder.addRow(R.string.mi_profile_level, mediaFormat.getString("ijk-profile-level-ui"));
                        dialogBuilder.addRow(R.string.mi_sample_rate, mediaFormat.getString("ijk-sample-rate-ui"));
                        dialogBuilder.addRow(R.string.mi_channels, mediaFormat.getString("ijk-channel-ui"));
                        dialogBuilder.addRow(R.string.mi_bit_rate, mediaFormat.getString("ijk-bit-rate-ui"));
                        break;
                    default:
                        break;
                }
            }
        }

        // The dialog uses the builder's own context and layout. The dismiss and show listeners
        // receive this view, so they can act on the player while the dialog is up.
        AlertDialog.Builder builder = new AlertDialog.Builder(dialogBuilder.context);
        builder.setView(dialogBuilder.layout)
            .setTitle(R.string.media_information)
            .setNegativeButton(R.string.close, null);
        infoDialog = builder.create();
        infoDialog.setOnDismissListener(new DismissListener(this));
        infoDialog.setOnShowListener(new ShowListener(this));
        infoDialog.show();
    }

    public void setOnCompletionListener(IMediaPlayer.OnCompletionListener listener) {
        completionListener = listener;
    }

    public void setOnPreparedListener(IMediaPlayer.OnPreparedListener listener) {
        preparedListener = listener;
    }

    public void setMediaController(ControllerView controller) {
        // Any previous controller is hidden before it is replaced.
        if (mediaController != null)
            mediaController.hide();

        mediaController = controller;

        // The controller is wired only when a player already exists. Otherwise it is stored but
        // gets no player or anchor from this call. It is anchored to the parent view when there is
        // one, so it overlays the whole player area.
        if (mediaPlayer != null && controller != null) {
            controller.setMediaPlayer(this);
            View anchorView = this.getParent() instanceof View ? (View) this.getParent() : this;
            mediaController.setAnchorView(anchorView);
            mediaController.setEnabled(isInPlaybackState());
        }
    }

    /**
     * This static method maps a status code onto track selection and overlay visibility. It needs
     * viewHelper from initPlayer. The ready and error branches also need contentType to be
     * non-null, because they call methods on it.
     */
    public static void applyState(IJKPlayerVOD ks, int status) {
        switch (status) {
            case STATUS_READY_TO_PLAY: {
                int subtitleTrack = IjkTrackUtils.getTrackIndex(ks.mediaPlayer, ITrackInfo.MEDIA_TRACK_TYPE_TIMEDTEXT);
                int audioStream = IjkTrackUtils.getTrackIndex(ks.mediaPlayer, ITrackInfo.MEDIA_TRACK_TYPE_AUDIO);
                int videoStream = IjkTrackUtils.getTrackIndex(ks.mediaPlayer, ITrackInfo.MEDIA_TRACK_TYPE_VIDEO);

                // Stored track ids follow one pattern: -2 means no stored choice, -1 means the
                // track type should be turned off, and any other value is a track index to select.
                int subtitleStream = AppPrefs.prefs == null ? -2 : AppPrefs.prefs.getInt("selected_subtitle_id", -2);
                // Subtitles count as enabled unless preferences exist and "subTitleEnable" is
                // false.
                boolean subtitlesEnabled = !(AppPrefs.prefs != null && !AppPrefs.prefs.getBoolean("subTitleEnable", true));

                // When enabled, a stored choice is applied only if it differs from the current
                // track. When disabled with no stored choice, any active subtitle track is turned
                // off. For example, stored -2 with current track 3 calls deselectTrack(3). When
                // disabled with a stored choice, the same comparison as the enabled branch
                // applies.
                if (subtitlesEnabled) {
                    if (subtitleStream != -2) {
                        if (subtitleStream != subtitleTrack) {
                            if (subtitleStream == -1) {
                                ks.deselectTrack(subtitleTrack);
                            } else {
                                ks.selectTrack(subtitleStream);
                            }
                        }
                    }
                } else {
                    if (subtitleStream == -2) {
                        if (subtitleTrack != -1) {
                            ks.deselectTrack(subtitleTrack);
                        }
                    } else {
                        if (subtitleStream != subtitleTrack) {
                            if (subtitleStream == -1) {
                                ks.deselectTrack(subtitleTrack);
                            } else {
                                ks.selectTrack(subtitleStream);
                            }
                        }
                    }
                }


                // Audio uses the same rule. For example, stored 2 with current 1 selects track 2,
                // stored -1 deselects the current track, and stored -2 changes nothing.
                int audio = AppPrefs.prefs == null ? -2 : AppPrefs.prefs.getInt("selected_audio_id", -2);
                if (audio != -2) {
                    if (audio != audioStream) {
                        if (audio == -1) {
                            ks.deselectTrack(audioStream);
                        } else {
                            ks.selectTrack(audio);
                        }
                    }
                }


                // Video follows the identical stored-id rule as audio.
                int video = AppPrefs.prefs == null ? -2 : AppPrefs.prefs.getInt("selected_video_id", -2);
                if (video != -2) {
                    if (video != videoStream) {
                        if (video == -1) {
                            ks.deselectTrack(videoStream);
                        } else {
                            ks.selectTrack(video);
                        }
                    }
                }

                // Reaching rendering clears the retry counter and shows the controls for 7
                // seconds. Progress is refreshed for anything except content typed exactly "live";
                // this comparison is case-sensitive, unlike the one in the error branch.
                ks.errorRetries = 0;
                ks.showControlsFor(7000);
                if (!ks.contentType.equals("live")) {
                    ks.updateProgress();
                }

                // The status message and loading spinner are swapped out for the video and the
                // pause button, because playback is now running.
                ks.viewHelper.find(R.id.app_video_status).hide();
                ks.viewHelper.find(R.id.video_view).show();
                ks.viewHelper.find(R.id.exo_play).hide();
                ks.viewHelper.find(R.id.exo_pause).show();
                ks.viewHelper.find(R.id.app_video_loading).hide();


                break;
            }

            case STATUS_BUFFERING_START:
                // Only the spinner is shown. The rest of the overlays stay as they were until
                // buffering ends.
                ks.viewHelper.find(R.id.app_video_loading).show();
                break;

            case STATUS_BUFFERING_END:
                // The end of buffering restores the same overlays as the ready state, but without
                // track selection or showing the controls.
                ks.errorRetries = 0;
                ks.viewHelper.find(R.id.app_video_status).hide();
                ks.viewHelper.find(R.id.video_view).show();
                ks.viewHelper.find(R.id.exo_play).hide();
                ks.viewHelper.find(R.id.exo_pause).show();
                ks.viewHelper.find(R.id.app_video_loading).hide();
                break;
            case STATUS_PLAYER_STARTED: {
                ks.errorRetries = 0;
                ks.viewHelper.find(R.id.exo_play).hide();
                ks.viewHelper.find(R.id.exo_pause).show();
                // Focus is moved only when requestControlFocus is set and the button exists in the
                // activity.
                if (ks.requestControlFocus) {
                    View pauseView = ks.viewHelper.find(R.id.exo_pause).view;
                    if (pauseView != null) {
                        pauseView.requestFocus();
                    }
                }
                ks.viewHelper.find(R.id.app_video_loading).hide();
                break;
            }

            case STATUS_PLAYER_PAUSED:
                ks.viewHelper.find(R.id.exo_play).show();
                ks.viewHelper.find(R.id.exo_pause).hide();
                // While paused, focus moves to the play button, so the next confirm key resumes
                // playback.
                if (ks.requestControlFocus) {
                    View playView = ks.viewHelper.find(R.id.exo_play).view;
                    if (playView != null) {
                        playView.requestFocus();
                    }
                }

                // 播放器控制操作层
                ks.showControlsFor(7000);
                break;

            case STATUS_ERROR:
                // After five or more retries the view gives up: it clears overlays, shows the
                // error text unless the content is live, and releases the player. clearOverlays
                // also empties uiHandler, which cancels any reconnect that is still pending.
                if (ks.errorRetries >= 5) {
                    ks.clearOverlays();
                    if (!ks.contentType.equalsIgnoreCase("live")) {
                        String error = ks.activity.getResources().getString(R.string.small_problem);
                        ks.viewHelper.find(R.id.video_view).hide();
                        ks.viewHelper.find(R.id.app_video_status).show();
                        ks.viewHelper.find(R.id.app_video_status_text).setText(error);
                    }
                    ks.releasePlayer();
                } else {
                    // Positions above 100 ms are saved under "seekTime" before a reconnect is
                    // posted to run 3 seconds later. Very early failures therefore do not
                    // overwrite a saved position.
                    long seekTime = ks.mediaPlayer.getCurrentPosition();
                    if (seekTime > 100) {
                        if (AppPrefs.editor != null) {
                            AppPrefs.editor.putLong("seekTime", seekTime);
                        }
                        if (AppPrefs.editor != null) {
                            AppPrefs.editor.apply();
                        }
                    }
                    ks.uiHandler.postDelayed(new ReconnectRunnable(ks), 3000);
                }
                break;
            default:
                break;
        }
    }

    public IMediaPlayer createPlayer() {
        // The loading spinner appears even when no URI is set. In that case no player is built and
        // null is returned.
        viewHelper.find(R.id.app_video_loading).show();

        IjkMediaPlayer ijkMediaPlayer = null;
        if (uri != null) {
            ijkMediaPlayer = new IjkMediaPlayer();

            int log_level = 3;
            IjkMediaPlayer.native_setLogLevel(log_level);

            // The "decoder" preference defaults to true, which selects hardware decoding through
            // mediacodec and shows the hardware badge. False switches to software decoding and
            // shows the software badge instead.
            if (AppPrefs.prefs == null || AppPrefs.prefs.getBoolean("decoder", true)) {
                viewHelper.find(R.id.exo_decoder_sw).hide();
                viewHelper.find(R.id.exo_decoder_hw).show();
                //hw
                ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec", 1);
                if (AppPrefs.prefs != null && AppPrefs.prefs.getBoolean("mediacodec-auto-rotate", false)) {
                    ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec-auto-rotate", 1);
                } else {
                    ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec-auto-rotate", 0);
                }
                // The decoder is told not to handle resolution changes itself.
                ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec-handle-resolution-change", 0);
            } else {
                viewHelper.find(R.id.exo_decoder_sw).show();
                viewHelper.find(R.id.exo_decoder_hw).hide();
                //sw
                ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec", 0);
            }

            ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "subtitle", 1);

            //Open SLES
            boolean openSLES = !(AppPrefs.prefs != null && !AppPrefs.prefs.getBoolean("OpenSLES", true));
            if (!openSLES) {
                ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "opensles", 1);
            } else {
                ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "opensles", 0);
            }


            // This flag uses the same inverted pattern: a stored false selects SDL_FCC_RV32, and
            // anything else selects "fcc-_es2".
            boolean openGLPixelFormat = !(AppPrefs.prefs != null && !AppPrefs.prefs.getBoolean("openGLPixelFormat", true));
            if (!openGLPixelFormat) {
                ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "overlay-format", IjkMediaPlayer.SDL_FCC_RV32);
            } else {
                ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "overlay-format", "fcc-_es2");
            }

            ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "framedrop", 1);


            // With start-on-prepared, the player begins playing on its own once prepared, whatever
            // targetState says.
            ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "start-on-prepared", 1);

            // A missing or empty user agent falls back to "MEDIA CLIENT", so the option is always
            // set to some non-empty value.
            String userAgent = AppPrefs.prefs != null ? AppPrefs.prefs.getString("userAgent", "MEDIA CLIENT") : "MEDIA CLIENT";
            if (userAgent == null) userAgent = "MEDIA CLIENT";
            if (!userAgent.equals(""))
                ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "user_agent", userAgent);
            else
                ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "user_agent", "MEDIA CLIENT");

            ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec-hevc", 1);

            ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_CODEC, "skip_loop_filter", 48);
        }

        return ijkMediaPlayer;
    }

    /**
     * Both track methods do nothing when IjkTrackUtils.toIjkPlayer yields null for the current
     * player.
     */
    public void deselectTrack(int track) {
        IjkMediaPlayer player = IjkTrackUtils.toIjkPlayer(mediaPlayer);
        if (player != null) {
            player.deselectTrack(track);
        }

    }

    public void selectTrack(int track) {
        IjkMediaPlayer player = IjkTrackUtils.toIjkPlayer(mediaPlayer);
        if (player != null) {
            player.selectTrack(track);
        }
    }

    /**
     * These three methods always return true, so the controller offers pause and seeking even for
     * live content.
     */
    @Override
    public boolean canPause() {
        return true;
    }

    @Override
    public boolean canSeekBackward() {
        return true;
    }

    @Override
    public boolean canSeekForward() {
        return true;
    }

    public void hideControlsNow(boolean force) {
        // The force flag skips the visibility check. Volume swipes pass true so the controls hide
        // mid-gesture. The progress loop is stopped first. showControlsOnly briefly marks the
        // controls visible, then hideControlsAndCallbacks leaves them hidden with the flag false.
        if (force || controlsVisible) {
            messageHandler.removeMessages(MSG_PROGRESS_UPDATE);
            showControlsOnly();
            viewHelper.find(R.id.controls).hide();
            controlsVisible = false;
            hideControlsAndCallbacks();
        }
    }


    /**
     * Used when retries run out. It hides the controls, spinner and status overlays together, and
     * the final call cancels everything queued on uiHandler.
     */
    public final void clearOverlays() {
        viewHelper.find(R.id.controls).hide();
        viewHelper.find(R.id.app_video_loading).hide();
        viewHelper.find(R.id.app_video_status).hide();
        showControlsOnly();
        hideControlsAndCallbacks();

    }

    @SuppressLint("InlinedApi")
    public void hideSystemUi() {
        // This works through playerView from initPlayer, not through this view, and uses sticky
        // immersive mode, so swiping in bars only reveals them temporarily.
        playerView.setSystemUiVisibility(SYSTEM_UI_FLAG_LAYOUT_STABLE
            | SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
            | SYSTEM_UI_FLAG_LOW_PROFILE
            | SYSTEM_UI_FLAG_HIDE_NAVIGATION // Hide navigation
            | SYSTEM_UI_FLAG_FULLSCREEN // Hide status bar
            | SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    public void hideControlsAndCallbacks() {
        viewHelper.find(R.id.controls).hide();
        controlsVisible = false;
        // In the live activity, its own control layer is hidden as well.
        if (activity instanceof IJKLivePlayerActivity) {
            ((IJKLivePlayerActivity) activity).hideControls();
        }
        // Every runnable and message queued on uiHandler is removed, including a pending
        // ReconnectRunnable. Messages handled by messageHandler are not affected.
        uiHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public int getAudioSessionId() {
        // Always 0; no audio session id is tracked.
        return 0;
    }

    @Override
    public int getBufferPercentage() {
        // bufferPercentage is fed by bufferingListener and reset to 0 in openVideo. Without a
        // player this reports 0.
        if (mediaPlayer != null)
            return bufferPercentage;

        return 0;
    }

    @Override
    public int getCurrentPosition() {
        // Outside playback this returns 0. The player's long value is cut down to int
        // milliseconds.
        if (isInPlaybackState()) {
            return (int) mediaPlayer.getCurrentPosition();
        }

        return 0;
    }

    @Override
    public int getDuration() {
        // Returns -1 outside playback, which updateProgress treats as an unknown duration and
        // skips the seek bar update for.
        if (isInPlaybackState()) {
            return (int) mediaPlayer.getDuration();
        }

        return -1;
    }

    /**
     * True only when a player exists and has at least reached PREPARED. Paused and completed
     * players still count.
     */
    public final boolean isInPlaybackState() {
        if (mediaPlayer != null) {
            switch (playerState) {
                case STATE_ERROR:
                case STATE_IDLE:
                case STATE_PREPARING:
                    return false;
            }

            return true;
        }

        return false;
    }

    @TargetApi(Build.VERSION_CODES.M)
    public void openVideo() {
        // Both a URI and a live surface are required. Whichever of them arrives last (prepare or
        // onSurfaceCreated) is the call that actually opens the video.
        if (uri == null || surfaceHolder == null)
            return;

        // Passing false releases the old player but keeps targetState, so a start requested before
        // the reopen still takes effect once the new player is prepared.
        releaseResources(false);

        AudioManager am = (AudioManager) appContext.getSystemService(Context.AUDIO_SERVICE);
        // Audio focus is requested with no listener, so focus loss is not reacted to here. It is
        // given up again in releaseResources and releasePlayer.
        am.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);

        try {
            IMediaPlayer mediaPlayer = createPlayer();
            this.mediaPlayer = mediaPlayer;
            // All internal listeners are attached before the data source and prepareAsync, so no
            // early event is missed.
            this.mediaPlayer.setOnPreparedListener(internalPreparedListener);
            this.mediaPlayer.setOnVideoSizeChangedListener(videoSizeListener);
            this.mediaPlayer.setOnCompletionListener(internalCompletionListener);
            this.mediaPlayer.setOnErrorListener(internalErrorListener);
            this.mediaPlayer.setOnInfoListener(internalInfoListener);
            this.mediaPlayer.setOnBufferingUpdateListener(bufferingListener);
            this.mediaPlayer.setOnSeekCompleteListener(seekCompleteListener);
            this.mediaPlayer.setOnTimedTextListener(timedTextListener);

            bufferPercentage = 0;
            String scheme = uri.getScheme();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && (AppPrefs.prefs == null || AppPrefs.prefs.getBoolean("decoder", true)) && (TextUtils.isEmpty(scheme) || scheme.equalsIgnoreCase("file"))) {
                FileMediaDataSource dataSource = new FileMediaDataSource(new File(TextUtils.isEmpty(scheme) ? uri.toString() : uri.getPath()));
                this.mediaPlayer.setDataSource(dataSource);
            } else {
                this.mediaPlayer.setDataSource(this.appContext, uri);
            }

            // The surface is bound before prepareAsync, so the player has a display to render into
            // as soon as it is ready.
            bindSurfaceHolder(this.mediaPlayer, surfaceHolder);
            this.mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            this.mediaPlayer.setScreenOnWhilePlaying(true);
            long duration = System.currentTimeMillis();
            this.mediaPlayer.prepareAsync();
            // Gesture support needs the activity from initPlayer and the app_video_box view, and
            // it is rebuilt on every open.
            screenWidth = activity.getResources().getDisplayMetrics().widthPixels;
            // 获取系统最大音量
            audioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
            maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            // 手势识别探测器
            gestureDetector = new GestureDetector(activity, new GestureListener());
            setupTouchListener();

            if (seekBar != null) {
                seekBar.setOnSeekBarChangeListener(seekBarListener);
                // A maximum of 1000 makes seek bar progress per-mille of the duration.
                // updateProgress and the seek bar listener both use that scale.
                seekBar.setMax(1000);
            }

            formatBuilder = new StringBuilder();
            formatter = new Formatter(formatBuilder, Locale.getDefault());

            // PREPARING is set only after prepareAsync returns. internalPreparedListener later
            // moves it to PREPARED.
            playerState = STATE_PREPARING;
        } catch (IOException e) {
            // Every failure path marks both states as errors and routes through
            // internalErrorListener. That reaches applyState's retry-or-give-up logic as if the
            // player itself had failed.
            Log.w("IJKPlayerVOD", "Unable to open content: " + uri, e);
            playerState = STATE_ERROR;
            targetState = STATE_ERROR;
            internalErrorListener.onError(mediaPlayer, IMediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        } catch (IllegalArgumentException ex) {
            Log.w("IJKPlayerVOD", "Unable to open content: " + uri, ex);
            playerState = STATE_ERROR;
            targetState = STATE_ERROR;
            internalErrorListener.onError(mediaPlayer, IMediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        } catch (NullPointerException ex) {
            Log.w("IJKPlayerVOD", "Unable to open content: " + uri, ex);
            playerState = STATE_ERROR;
            targetState = STATE_ERROR;
            internalErrorListener.onError(mediaPlayer, IMediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        } catch (Exception ex) {
            Log.w("IJKPlayerVOD", "Unable to open content: " + uri, ex);
            playerState = STATE_ERROR;
            targetState = STATE_ERROR;
            internalErrorListener.onError(mediaPlayer, IMediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        }
    }

    /**
     * A null holder detaches the display instead of binding, and a null player is ignored.
     */
    private void bindSurfaceHolder(IMediaPlayer mp, RenderView.SurfaceHolderHandle holder) {
        if (mp == null)
            return;

        if (holder == null) {
            mp.setDisplay(null);
            return;
        }

        holder.bindPlayer(mp);
    }

    @Override
    public boolean isPlaying() {
        return isInPlaybackState() && mediaPlayer != null && mediaPlayer.isPlaying();
    }

    /**
     * The player is reset and then released. Passing true also clears targetState, so a start
     * requested earlier is forgotten. Audio focus is abandoned only when a player was actually
     * released.
     */
    public void releaseResources(boolean releasePlayer) {
        if (mediaPlayer != null) {
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
            playerState = STATE_IDLE;
            if (releasePlayer)
                targetState = STATE_IDLE;
            AudioManager am = (AudioManager) appContext.getSystemService(Context.AUDIO_SERVICE);
            am.abandonAudioFocus(null);
        }
    }

    /**
     * This must run before openVideo. The handlers are created with the calling thread's looper,
     * so it should be called on the UI thread.
     */
    public void initPlayer(Activity activity, IJKPlayerVOD playerView, SeekBar seekBar, TextView timeText, PlaybackCallbacks callbacks) {
        this.activity = activity;
        this.playerView = playerView;
        this.uiHandler = new Handler();
        this.seekBar = seekBar;
        this.timeText = timeText;
        this.hideHandler = new Handler();
        this.playbackCallbacks = callbacks;
        this.viewHelper = new ViewHelper(activity);
    }

    /**
     * find stores the last view looked up in the activity, and show, hide and setText act on that
     * stored view. An id missing from the layout leaves it null, and each call on it then does
     * nothing.
     */
    public class ViewHelper {

        public View view;
        public final Activity activity;

        public ViewHelper(Activity activity) {
            this.activity = activity;
        }

        public ViewHelper find(int id) {
            view = activity.findViewById(id);
            return this;
        }

        public ViewHelper show() {
            if (view != null) {
                view.setVisibility(View.VISIBLE);
            }
            return this;
        }

        public ViewHelper hide() {
            if (view != null) {
                view.setVisibility(View.GONE);
            }
            return this;
        }

        public ViewHelper setText(CharSequence text) {
            // Text is applied only if the stored view is a TextView, so it is ignored for other
            // view types.
            if (view != null && view instanceof TextView) {
                ((TextView) view).setText(text);
            }
            return this;
        }
    }

    /**
     * Vertical swipes adjust volume on the right half of the screen and brightness on the left.
     * Horizontal swipes are passed through.
     */
    public class GestureListener extends GestureDetector.SimpleOnGestureListener {

        // 触摸屏幕时刷新，为了连续刷新
        public boolean newGesture;
        // 用来判断用户是要调节音量还是亮度，true为音量
        public boolean isRightSide;
        // 是否在水平滑动
        public boolean isHorizontal;

        @Override
        public boolean onDown(MotionEvent e) {
            newGesture = true;
            return super.onDown(e);
        }

        /**
         * @param e1        触摸屏幕的第一次
         * @param e2        触摸屏幕的第二次
         * @param distanceX X轴上距离
         * @param distanceY Y轴上距离
         */
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {

            // If either event is missing, this returns false, because parseBoolean of null is
            // false.
            if (e1 == null || e2 == null) return Boolean.parseBoolean(null);

            float oldX = e1.getX();
            float oldY = e1.getY();
            float newY = e2.getY();
            float windowWidth = screenWidth;
            // 根据第一次移动的距离，确定用户意图：是水平滑动还是调节声音/亮度
            if (newGesture) {
                // The swipe direction is fixed once per gesture, from the first scroll step after
                // onDown. Equal deltas count as horizontal.
                isHorizontal = (Math.abs(distanceX) >= Math.abs(distanceY));
                //以屏幕中间为分界线：右边为音量，左边为亮度
                isRightSide = oldX > windowWidth * 0.5f;
                newGesture = false;
            }

            if (isHorizontal) {
                return super.onScroll(e1, e2, distanceX, distanceY);
            } else {
                // Upward movement gives a positive fraction of the view height. For example,
                // moving 250 px up on a 1000 px view gives 0.25.
                float percent = (oldY - newY) / playerView.getHeight();
                // 右边调节音量，左边调节亮度

                if (isRightSide) {
                    // 更改音量
                    changeVolume(percent);
                } else {
                    changeBrightness(percent);
                }
                return super.onScroll(e1, e2, distanceX, distanceY);
            }
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            // A tap hides the controls when they are visible. Otherwise, if the controls layout is
            // still shown, the tap hides just that layout. In any other case the controls are
            // shown for 7 seconds.
            if (controlsVisible) {
                if (controlsVisible) {
                    showControlsOnly();
                    viewHelper.find(R.id.controls).hide();
                    hideControlsAndCallbacks();
                }
            } else {
                RelativeLayout controlsLayout = activity.findViewById(R.id.controls);
                if (controlsLayout.getVisibility() == View.VISIBLE) {
                    controlsLayout.setVisibility(GONE);
                    return true;
                }
                showControlsFor(7000);
            }
            return true;
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            // Double taps are consumed, so they do not fall through as two single taps.
            return true;
        }
    }


    public final void setupTouchListener() {
        videoBox = activity.findViewById(R.id.app_video_box);
        videoBox.setClickable(true);
        videoBox.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent != null) {
                    // The gesture detector sees each event first. Events it does not consume
                    // return false, which keeps normal click handling on the box.
                    if (gestureDetector.onTouchEvent(motionEvent))
                        return true;
                    // 处理手势结束
                    switch (motionEvent.getAction() & MotionEvent.ACTION_MASK) {
                        case MotionEvent.ACTION_UP:
                            // Lifting the finger ends the swipe: baselines are reset, any pending
                            // seek is run now, and the volume and brightness tips are hidden after
                            // 500 ms.
                            startVolume = -1;
                            startBrightness = -1f;
                            if (pendingSeek >= 0) {
                                messageHandler.removeMessages(MSG_SEEK_TO);
                                messageHandler.sendEmptyMessage(MSG_SEEK_TO);
                            }
                            messageHandler.removeMessages(MSG_HIDE_GESTURE_TIPS);
                            messageHandler.sendEmptyMessageDelayed(MSG_HIDE_GESTURE_TIPS, 500);
                            break;
                    }
                }
                return false;
            }
        });


    }

    /**
     * 滑动改变亮度
     */
    private void changeBrightness(float percent) {
        Activity mContext = activity;
        if (mContext != null) {
            // The baseline comes from the window. A value of 0 or less, such as -1 when the window
            // follows the system setting, becomes 0.5. Small positive values are raised to 0.01.
            if (startBrightness < 0) {
                startBrightness = mContext.getWindow().getAttributes().screenBrightness;
                if (startBrightness <= 0.00f)
                    startBrightness = 0.50f;
                else if (startBrightness < 0.01f)
                    startBrightness = 0.01f;
            }

            Log.d(this.getClass().getSimpleName(), "brightness:" + startBrightness + ",percent:" + percent);
            viewHelper.find(R.id.app_video_volume_box).hide();
            viewHelper.find(R.id.app_video_brightness_box).show();
            WindowManager.LayoutParams lpa = activity.getWindow().getAttributes();
            // The result is clamped to the range 0.01 to 1. For example, a baseline of 0.5 with
            // percent 0.25 gives 0.75, shown as "75%".
            lpa.screenBrightness = (startBrightness + percent);
            if (lpa.screenBrightness > 1.0f)
                lpa.screenBrightness = 1.0f;
            else if (lpa.screenBrightness < 0.01f)
                lpa.screenBrightness = 0.01f;
            viewHelper.find(R.id.app_video_brightness).setText(((int) (lpa.screenBrightness * 100)) + "%");
            activity.getWindow().setAttributes(lpa);
        }
    }

    /**
     * 滑动改变声音大小
     */
    private void changeVolume(float percent) {
        try {
            if (audioManager != null) {
                if (startVolume == -1) {
                    startVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                    if (startVolume < 0)
                        startVolume = 0;
                }

                // The controls are hidden forcibly, so the volume tip is not covered during the
                // swipe.
                hideControlsNow(true);
                // The fraction is scaled by maxVolume and added to the baseline, then clamped. For
                // example, max 15, start 5 and percent 0.4 give 6 + 5 = 11, shown as 73% (11 / 15
                // * 100 truncated).
                int index = (int) (percent * maxVolume) + startVolume;
                if (index > maxVolume)
                    index = maxVolume;
                else if (index < 0)
                    index = 0;

                // 变更声音
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, index, 0);
                int i = (int) (index * 1.0 / maxVolume * 100);
                String s = i + "%";
                // Zero volume shows "off" and the muted icon. Any other level shows the percentage
                // and the speaker icon.
                if (i == 0) {
                    s = "off";
                }


                // 显示
                View volumeIcon = viewHelper.find(R.id.app_video_volume_icon).view;
                if (volumeIcon instanceof ImageView) {
                    ((ImageView) volumeIcon).setImageResource(i == 0 ? R.drawable.ic_volume_off_white_36dp : R.drawable.ic_volume_up_white_36dp);
                }
                viewHelper.find(R.id.app_video_brightness_box).hide();
                viewHelper.find(R.id.app_video_volume_box).show();
                viewHelper.find(R.id.app_video_volume).setText(s).show();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public final SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar bar, int progress, boolean fromuser) {
            // Only drags by the user are handled. Programmatic setProgress calls from
            // updateProgress return at once.
            if (!fromuser) {

                return;
            }
            if (mediaPlayer == null)
                return;
            viewHelper.find(R.id.app_video_status).hide();

            long duration = playerView.getDuration();
            long newposition = (long) (duration * progress * 1.0 / 1000);
            long seconds = (newposition / 1000) % 60;
            long minutes = ((newposition / 1000) / 60) % 60;
            long hours = (newposition / 1000) / 3600;
            String newTime;

            if (hours > 0) {
                newTime = String.format("%02d:%02d:%02d", hours, minutes, seconds);
            } else {
                newTime = String.format("%02d:%02d", minutes, seconds);
            }

            // The label is rebuilt from the player's current position and duration through
            // formatTime.
            timeText.setText(formatTime(playerView.getCurrentPosition()) + "/" + formatTime(playerView.getDuration()));
        }

        @Override
        public void onStartTrackingTouch(SeekBar bar) {
            Log.i("IJKPlayerVOD", "onStartTrackingTouch()");
            // seeking makes updateProgress return early during the drag. The one-hour timeout
            // (3600000 ms) keeps the controls from auto-hiding mid-drag.
            seeking = true;
            showControlsFor(3600000);
            messageHandler.removeMessages(MSG_PROGRESS_UPDATE);
        }

        @Override
        public void onStopTrackingTouch(SeekBar bar) {
            Log.i("IJKPlayerVOD", "onStopTrackingTouch()");
            if (mediaPlayer == null)
                return;
            // Per-mille progress is converted to milliseconds. For example, progress 250 with a
            // 200000 ms duration seeks to 50000 ms.
            double newposition = ((double) (bar.getProgress()) * 1.0 / 1000) * playerView.getDuration();
            playerView.seekTo((int) newposition);
            Log.i("IJKPlayerVOD", "seeked()");
            showControlsFor(7000);
            messageHandler.removeMessages(MSG_PROGRESS_UPDATE);
            // This relies on audioManager from openVideo; with a player present, openVideo has
            // already assigned it.
            audioManager.setStreamMute(AudioManager.STREAM_MUSIC, false);
            seeking = false;
            // Updates resume one second after the drag ends, giving the seek time to take effect
            // before the bar is read again.
            messageHandler.sendEmptyMessageDelayed(MSG_PROGRESS_UPDATE, 1000);
        }
    };

    /**
     * Bound to the main looper, so every message runs on the UI thread no matter where it was sent
     * from.
     */
    public final Handler messageHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            final int what = msg.what;
            switch (what) {
                case MSG_PROGRESS_UPDATE:
                    // For non-live content, each update reschedules itself every 300 ms, but only
                    // while no drag is in progress and the controls are visible. Hiding the
                    // controls or starting a drag ends the loop.
                    if (!contentType.equals("live")) {
                        updateProgress();
                        if (!seeking && controlsVisible) {
                            msg = obtainMessage(MSG_PROGRESS_UPDATE);
                            sendMessageDelayed(msg, 300);

                            updatePlayPauseButtons();
                        }
                    }
                    break;

                case MSG_HIDE_CONTROLS:
                    hideControlsNow(false);
                    break;

                case MSG_SEEK_TO:
                    if (!contentType.equals("live")) {
                        // MSG_SEEK_TO does nothing for live content, and the pending value is
                        // consumed only when it is actually applied.
                        if (pendingSeek >= 0) {
                            playerView.seekTo((int) pendingSeek);
                            pendingSeek = -1;
                        }
                    }
                    break;

                case MSG_HIDE_GESTURE_TIPS:
                    viewHelper.find(R.id.app_video_volume_box).hide();
                    viewHelper.find(R.id.app_video_brightness_box).hide();
                    viewHelper.find(R.id.ll_fast_forward).hide();
                    break;
            }
        }
    };

    public IMediaPlayer.OnVideoSizeChangedListener videoSizeListener = new IMediaPlayer.OnVideoSizeChangedListener() {
        public void onVideoSizeChanged(IMediaPlayer mp, int width, int height, int sarNum, int sarDen) {
            // Sizes are read back from the player rather than from the callback arguments. Zero
            // sizes are stored but not passed to the render view.
            videoWidth = mp.getVideoWidth();
            videoHeight = mp.getVideoHeight();
            videoSarNum = mp.getVideoSarNum();
            videoSarDen = mp.getVideoSarDen();

            if (videoWidth != 0 && videoHeight != 0) {
                if (renderView != null) {
                    renderView.setVideoSize(videoWidth, videoHeight);
                    renderView.setVideoSampleAspectRatio(videoSarNum, videoSarDen);
                }
                // A new layout pass resizes the render view to the new video size.
                requestLayout();
            }
        }
    };

    public IMediaPlayer.OnPreparedListener internalPreparedListener = new IMediaPlayer.OnPreparedListener() {
        public void onPrepared(IMediaPlayer mp) {
            System.currentTimeMillis();

            // The external prepared listener runs before the pending seek and before any deferred
            // start.
            playerState = STATE_PREPARED;

            if (preparedListener != null)
                preparedListener.onPrepared(mediaPlayer);

            if (mediaController != null)
                mediaController.setEnabled(true);

            videoWidth = mp.getVideoWidth();
            videoHeight = mp.getVideoHeight();

            int seekToPosition = pendingSeekPosition;
            // The player is now PREPARED, so seekTo runs immediately and clears
            // pendingSeekPosition.
            if (seekToPosition != 0)
                seekTo(seekToPosition);

            if (videoWidth != 0 && videoHeight != 0) {
                if (renderView != null) {
                    renderView.setVideoSize(videoWidth, videoHeight);
                    renderView.setVideoSampleAspectRatio(videoSarNum, videoSarDen);

                    // The same size rule as onSurfaceChanged applies. If the exact surface size
                    // does not match yet, the start is left to onSurfaceChanged.
                    if (!renderView.requiresExactSize() || (surfaceWidth == videoWidth && surfaceHeight == videoHeight)) {
                        if (targetState == STATE_PLAYING) {
                            start();

                            if (mediaController != null)
                                mediaController.show();
                        } else if (!isPlaying() && (seekToPosition != 0 || getCurrentPosition() > 0)) {
                            if (mediaController != null)
                                mediaController.show(0);
                        }
                    }
                }
            } else if (targetState == STATE_PLAYING) {
                start();
            }
        }
    };

    public final IMediaPlayer.OnCompletionListener internalCompletionListener = new IMediaPlayer.OnCompletionListener() {
        public void onCompletion(IMediaPlayer mp) {
            // Both states become COMPLETED, so a later surface change will not restart playback on
            // its own.
            playerState = STATE_COMPLETED;
            targetState = STATE_COMPLETED;

            if (mediaController != null)
                mediaController.hide();

            // The playback callbacks are notified before the external completion listener.
            if (playbackCallbacks != null)
                playbackCallbacks.onComplete();

            if (completionListener != null)
                completionListener.onCompletion(mediaPlayer);
        }
    };

    public final IMediaPlayer.OnInfoListener internalInfoListener = new IMediaPlayer.OnInfoListener() {
        public boolean onInfo(IMediaPlayer mp, int arg1, int arg2) {
            // The external listener always runs first, and its return value is ignored. This
            // method always reports the event as handled.
            if (infoListener != null) {
                infoListener.onInfo(mp, arg1, arg2);
            }

            switch (arg1) {
                case IMediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
                    applyState(IJKPlayerVOD.this, STATUS_READY_TO_PLAY);
                    Log.d("IJKPlayerVOD", "MEDIA_INFO_VIDEO_RENDERING_START:");
                    break;
                case IMediaPlayer.MEDIA_INFO_VIDEO_TRACK_LAGGING:
                    Log.d("IJKPlayerVOD", "MEDIA_INFO_VIDEO_TRACK_LAGGING:");
                    break;

                case IMediaPlayer.MEDIA_INFO_BUFFERING_START:
                    applyState(IJKPlayerVOD.this, STATUS_BUFFERING_START);
                    Log.d("IJKPlayerVOD", "MEDIA_INFO_BUFFERING_START:");
                    break;
                case IMediaPlayer.MEDIA_INFO_BUFFERING_END:
                    applyState(IJKPlayerVOD.this, STATUS_BUFFERING_END);
                    Log.d("IJKPlayerVOD", "MEDIA_INFO_BUFFERING_END:");
                    break;
                case IMediaPlayer.MEDIA_INFO_NETWORK_BANDWIDTH:
                    Log.d("IJKPlayerVOD", "MEDIA_INFO_NETWORK_BANDWIDTH: " + arg2);
                    break;
                case IMediaPlayer.MEDIA_INFO_BAD_INTERLEAVING:
                    Log.d("IJKPlayerVOD", "MEDIA_INFO_BAD_INTERLEAVING:");
                    break;
                case IMediaPlayer.MEDIA_INFO_NOT_SEEKABLE:
                    Log.d("IJKPlayerVOD", "MEDIA_INFO_NOT_SEEKABLE:");
                    break;
                case IMediaPlayer.MEDIA_INFO_METADATA_UPDATE:
                    Log.d("IJKPlayerVOD", "MEDIA_INFO_METADATA_UPDATE:");
                    break;
                case IMediaPlayer.MEDIA_INFO_UNSUPPORTED_SUBTITLE:
                    Log.d("IJKPlayerVOD", "MEDIA_INFO_UNSUPPORTED_SUBTITLE:");
                    break;
                case IMediaPlayer.MEDIA_INFO_SUBTITLE_TIMED_OUT:
                    Log.d("IJKPlayerVOD", "MEDIA_INFO_SUBTITLE_TIMED_OUT:");
                    break;
                case IMediaPlayer.MEDIA_INFO_VIDEO_ROTATION_CHANGED:
                    // The rotation is stored so that a render view created later by setRenderView
                    // starts with it.
                    videoRotation = arg2;
                    Log.d("IJKPlayerVOD", "MEDIA_INFO_VIDEO_ROTATION_CHANGED: " + arg2);
                    if (renderView != null)
                        renderView.setVideoRotation(arg2);
                    break;
                case IMediaPlayer.MEDIA_INFO_AUDIO_RENDERING_START:
                    // The first audio frame counts as ready too, so audio-only media reaches the
                    // same state as video.
                    applyState(IJKPlayerVOD.this, STATUS_READY_TO_PLAY);
                    Log.d("IJKPlayerVOD", "MEDIA_INFO_AUDIO_RENDERING_START:");
                    break;
                case IMediaPlayer.MEDIA_INFO_OPEN_INPUT:
                    applyState(IJKPlayerVOD.this, STATUS_BUFFERING_START);
                    Log.d("IJKPlayerVOD", "MEDIA_INFO_OPEN_INPUT:");
                    break;
                default:
                    break;
            }

            return true;
        }
    };

    public final IMediaPlayer.OnErrorListener internalErrorListener = new IMediaPlayer.OnErrorListener() {
        public boolean onError(IMediaPlayer mp, int framework_err, int impl_err) {
            Log.d("IJKPlayerVOD", "Error: " + framework_err + "," + impl_err);
            // Both states become ERROR. applyState then either schedules a reconnect or gives up,
            // based on errorRetries.
            playerState = STATE_ERROR;
            targetState = STATE_ERROR;

            if (mediaController != null)
                mediaController.hide();

            applyState(IJKPlayerVOD.this, STATUS_ERROR);

            if (errorListener != null)
                errorListener.onError(mediaPlayer, framework_err, impl_err);

            // Returning true marks the error as handled by this view.
            return true;
        }
    };

    public final IMediaPlayer.OnBufferingUpdateListener bufferingListener = new IMediaPlayer.OnBufferingUpdateListener() {
        public void onBufferingUpdate(IMediaPlayer mp, int percent) {
            bufferPercentage = percent;
        }
    };

    public final IMediaPlayer.OnSeekCompleteListener seekCompleteListener = new IMediaPlayer.OnSeekCompleteListener() {
        public void onSeekComplete(IMediaPlayer mp) {
            System.currentTimeMillis();
        }
    };

    public final IMediaPlayer.OnTimedTextListener timedTextListener = new IMediaPlayer.OnTimedTextListener() {
        public void onTimedText(IMediaPlayer mp, IjkTimedText text) {
            // A null cue hides the subtitle line. Otherwise a fixed set of bold, italic and colour
            // tags is removed before display.
            if (text == null)
                subtitleView.setVisibility(GONE);
            else {
                String localeSubtitle = text.getText();
                String sourceString = localeSubtitle.replace("{\\b1}", "").replace("{\\b0}", "").replace("{\\i1}", "").replace("{\\i0}", "").replace("{\\c}", "");
                try {
                    // The size is re-read from preferences for every cue. Unlike the constructor,
                    // the int is passed straight through.
                    subtitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, (AppPrefs.prefs != null ? AppPrefs.prefs.getInt("subtitleFontSize", 20) : 20));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                subtitleView.setVisibility(VISIBLE);
                subtitleView.setText(sourceString);
            }
        }
    };


    public void showControlsFor(int duration) {
        // The controls are shown only if hidden, but the buttons, the progress loop and the hide
        // timer are refreshed on every call.
        if (!controlsVisible) {

            viewHelper.find(R.id.controls).show();
            showControlsOnly();
            controlsVisible = true;
        }
        updatePlayPauseButtons();
        messageHandler.sendEmptyMessage(MSG_PROGRESS_UPDATE);
        messageHandler.removeMessages(MSG_HIDE_CONTROLS);
        // A duration of 0 means the controls never auto-hide. The message is obtained from
        // uiHandler but sent through messageHandler, which becomes its target, so
        // hideControlsAndCallbacks does not cancel it.
        if (duration != 0) {
            messageHandler.sendMessageDelayed(uiHandler.obtainMessage(MSG_HIDE_CONTROLS), duration);
        }
    }


    public void showControlsOnly() {
        // Only the flag is set, plus the live activity's own controls and clock. This does not
        // make R.id.controls visible.
        controlsVisible = true;
        if (activity instanceof IJKLivePlayerActivity) {
            ((IJKLivePlayerActivity) activity).showControlsAndClock();
        }
    }

    /**
     * These are message codes for messageHandler. They are separate from the STATE_ and STATUS_
     * values.
     */
    private static final int MSG_PROGRESS_UPDATE = 1;
    private static final int MSG_HIDE_CONTROLS = 2;
    private static final int MSG_SEEK_TO = 3;
    private static final int MSG_HIDE_GESTURE_TIPS = 4;

    public final void updatePlayPauseButtons() {
        // Without a player, the play button is shown.
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            viewHelper.find(R.id.exo_play).hide();
            viewHelper.find(R.id.exo_pause).show();
        } else {
            viewHelper.find(R.id.exo_pause).hide();
            viewHelper.find(R.id.exo_play).show();
        }
    }

    public final String formatTime(int milliseconds) {
        // The shared builder is cleared before each format. For example, 3725000 ms gives
        // "1:02:05" and 65000 ms gives "01:05". Hours are left unpadded here.
        int sec = milliseconds / 1000;
        int seconds = sec % 60;
        int minutes = (sec / 60) % 60;
        int hours = sec / 3600;
        formatBuilder.setLength(0);
        return hours > 0 ? formatter.format("%d:%02d:%02d", hours, minutes, seconds).toString()
            : formatter.format("%02d:%02d", minutes, seconds).toString();
    }

    public final int updateProgress() {
        // During a drag this returns 0 and leaves the bar untouched.
        if (seeking) return 0;
        int position;
        // With the seek bar flag set, each call seeks the player to the stored position. That
        // repeats every 300 ms while the progress loop runs.
        if (playerView.getProgress()) {
            position = playerView.getCurrentPositionSeekbar();
            playerView.seekTo(position);
        } else {
            position = playerView.getCurrentPosition();
        }
        int duration = playerView.getDuration();
        if (seekBar != null) {
            if (duration > 0) {
                // use long to avoid overflow
                long pos = 1000L * position / duration;
                seekBar.setProgress((int) pos);
            }
            int percent = playerView.getBufferPercentage();
            // Buffer percent is scaled to the 1000-step bar. For example, 40 percent becomes 400.
            seekBar.setSecondaryProgress(percent * 10);
        }
        // 直播
        if (duration == 0) {
            timeText.setText("Live");
            return position;
        }

        timeText.setText(formatTime(position) + "/" + formatTime(duration));

        return position;
    }

    public Boolean getFullScreenValue() {
        // Reports requestControlFocus, the same field behind the auto-play accessors.
        return requestControlFocus;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Despite its name, isLiveTV is simply true for any key outside the listed volume, back,
        // menu and call keys.
        boolean isLiveTV = keyCode != KeyEvent.KEYCODE_BACK
            && keyCode != KeyEvent.KEYCODE_VOLUME_UP
            && keyCode != KeyEvent.KEYCODE_VOLUME_DOWN
            && keyCode != KeyEvent.KEYCODE_VOLUME_MUTE
            && keyCode != KeyEvent.KEYCODE_MENU
            && keyCode != KeyEvent.KEYCODE_CALL
            && keyCode != KeyEvent.KEYCODE_ENDCALL;
        // Media keys are handled only once a controller is attached and the player is in a
        // playback state. Otherwise the key goes straight to the default handling.
        if (isInPlaybackState() && isLiveTV && mediaController != null) {
            if (keyCode == KeyEvent.KEYCODE_HEADSETHOOK
                || keyCode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE) {
                if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                    pause();
                    mediaController.show();
                } else {
                    start();
                    mediaController.hide();
                }
                return true;
            } else if (keyCode == KeyEvent.KEYCODE_MEDIA_PLAY) {
                if (mediaPlayer != null && !mediaPlayer.isPlaying()) {
                    start();
                    mediaController.hide();
                }
                return true;
            } else if (keyCode == KeyEvent.KEYCODE_MEDIA_STOP
                || keyCode == KeyEvent.KEYCODE_MEDIA_PAUSE) {
                if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                    pause();
                    mediaController.show();
                }
                return true;
            } else {
                // Any other key only toggles the controller and is not consumed, so it still
                // reaches the default key handling.
                if (mediaController.isShowing()) {
                    mediaController.hide();
                } else {
                    mediaController.show();
                }
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void start() {
        // The intent is recorded even when the player is not ready, so onPrepared or
        // onSurfaceChanged can start playback later.
        if (isInPlaybackState()) {
            mediaPlayer.start();
            playerState = STATE_PLAYING;
        }
        targetState = STATE_PLAYING;
    }

    @Override
    public void pause() {
        if (isInPlaybackState()) {
            // Only a player that is actually playing is paused. targetState still becomes PAUSED,
            // so a deferred start is cancelled.
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
                playerState = STATE_PAUSED;
            }
        }
        targetState = STATE_PAUSED;
    }

    public void releasePlayer() {
        // Unlike releaseResources, this stops instead of resetting and always clears targetState.
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
            playerState = STATE_IDLE;
            targetState = STATE_IDLE;
            AudioManager am = (AudioManager) appContext.getSystemService(Context.AUDIO_SERVICE);
            am.abandonAudioFocus(null);
        }
    }

    @Override
    public void seekTo(int msec) {
        // In a playback state the seek runs now and clears any deferred seek. Otherwise the
        // position is kept for onPrepared or onSurfaceChanged.
        if (isInPlaybackState()) {
            long seekStartTime = System.currentTimeMillis();
            mediaPlayer.seekTo(msec);
            pendingSeekPosition = 0;
        } else {
            pendingSeekPosition = msec;
        }
    }

    public int toggleAspectRatio() {
        // The index wraps around. For example, 5 becomes 6 % 6 = 0, which is "fit parent". The
        // index advances even without a render view, but the label, the preference and the view
        // are updated only when one exists.
        aspectRatioIndex++;
        aspectRatioIndex = aspectRatioIndex % ASPECT_RATIOS.length;
        currentAspectRatio = ASPECT_RATIOS[aspectRatioIndex];

        if (renderView != null) {
            final LinearLayout aspectlayout = activity.findViewById(R.id.ll_aspect_ratio);
            TextView aspectRatioText = activity.findViewById(R.id.app_aspect_ratio_text);
            renderView.setAspectRatio(currentAspectRatio);
            if (aspectRatioIndex == 0) {
                aspectRatioText.setText(getResources().getString(R.string.fit_parent));
            } else if (aspectRatioIndex == 1) {
                aspectRatioText.setText(getResources().getString(R.string.fill_parent));
            } else if (aspectRatioIndex == 2) {
                aspectRatioText.setText(getResources().getString(R.string.wrap_parent));
            } else if (aspectRatioIndex == 3) {
                aspectRatioText.setText(getResources().getString(R.string.match_parent));
            } else if (aspectRatioIndex == 4) {
                aspectRatioText.setText("16:9");
            } else if (aspectRatioIndex == 5) {
                aspectRatioText.setText("4:3");
            }
            if (AppPrefs.editor != null) {
                AppPrefs.editor.putInt("aspectratioIJK", aspectRatioIndex);
            }
            if (AppPrefs.editor != null) {
                AppPrefs.editor.apply();
            }
            aspectlayout.setVisibility(View.VISIBLE);
            // Earlier pending hides are cancelled, so the label stays up for 3 seconds after the
            // most recent toggle.
            hideHandler.removeCallbacksAndMessages(null);
            hideHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    aspectlayout.setVisibility(View.GONE);
                }
            }, 3000);
        }

        return currentAspectRatio;
    }

    // The names the IJK player screens use for the members above.

    public void prepare() {
        openVideo();
    }

    public void resume() {
        start();
    }

    public void resumeVideo() {
        start();
    }

    /** Resets the current media player, so the previous stream's state does not carry over. */
    public void reset() {
        // Neither playerState nor targetState is changed here.
        if (mediaPlayer != null) mediaPlayer.reset();
    }

    public void release(boolean clearTargetState) {
        // Passing true also forgets a pending start request. False keeps it for the next open.
        releaseResources(clearTargetState);
    }

    public void stopPlayback() {
        releasePlayer();
    }

    public void setup(Activity activity, IJKPlayerVOD playerView, SeekBar seekBar, TextView timeText, PlaybackCallbacks callbacks) {
        initPlayer(activity, playerView, seekBar, timeText, callbacks);
    }

    public TextView getOverlayText() {
        return subtitleView;
    }

    public TextView getOverlayTextView() {
        return subtitleView;
    }

    /**
     * The auto-play and auto-resume accessors all share requestControlFocus, so setting any one
     * changes all of them and the focus behaviour in applyState.
     */
    public boolean getAutoPlay() {
        return requestControlFocus;
    }

    public void setAutoPlay(boolean autoPlay) {
        requestControlFocus = autoPlay;
    }

    public boolean getAutoResumeEnabled() {
        return requestControlFocus;
    }

    public void setAutoResumeEnabled(boolean autoResume) {
        requestControlFocus = autoResume;
    }

    /**
     * Both getters report the background play preference read at construction.
     */
    public boolean getUsesExternalPlayer() {
        return backgroundPlay;
    }

    public boolean getBackgroundPlayEnabled() {
        return backgroundPlay;
    }

    public IMediaPlayer getPlayerHandle() {
        return mediaPlayer;
    }

    /**
     * Both return uiHandler, the handler that ReconnectRunnable is posted on.
     */
    public Handler getPlayerHandler() {
        return uiHandler;
    }

    public Handler getProgressHandler() {
        return uiHandler;
    }

    public Uri getVideoUri() {
        return uri;
    }

    public void setVideoUri(Uri videoUri) {
        uri = videoUri;
    }

    /**
     * These four accessors share pendingSeekPosition. A non-zero value set before preparation
     * makes onPrepared seek there.
     */
    public int getSeekPosition() {
        return pendingSeekPosition;
    }

    public void setSeekPosition(int position) {
        pendingSeekPosition = position;
    }

    public int getSeekWhenPrepared() {
        return pendingSeekPosition;
    }

    public void setSeekWhenPrepared(int position) {
        pendingSeekPosition = position;
    }

    public String getStreamType() {
        // Compared against "live" to skip progress updates, seeks and error text.
        return contentType;
    }

    public void setStreamType(String streamType) {
        contentType = streamType;
    }

    public int getRetryCount() {
        // applyState stops reconnecting once this reaches 5.
        return errorRetries;
    }

    public void setRetryCount(int retryCount) {
        errorRetries = retryCount;
    }
}
