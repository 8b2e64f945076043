/*
 * Lays down the contract a video surface meets: it reports its view, takes the video's size,
 * sample aspect ratio, rotation and aspect mode, and fans surface lifecycle events out to
 * RenderCallback listeners. Each listener gets a SurfaceHolderHandle, and uses it to attach an
 * IMediaPlayer to that surface. The shared static measure turns the stored video geometry into a
 * view size. Both implementations call it from onMeasure, so setting any input only needs a
 * requestLayout to take effect.
 */
package com.velbevel.devplayer.player.myplayer.widget.media;

import android.view.View;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/** The surface IJKPlayerVOD draws on, sized to the video by one of six aspect modes. */
public interface RenderView {
    /**
     * The aspect mode values given to setAspectRatio and compared in measure; any other value is
     * laid out like AR_ASPECT_FIT_PARENT.
     */
    int AR_ASPECT_FIT_PARENT = 0;
    int AR_ASPECT_FILL_PARENT = 1;
    int AR_ASPECT_WRAP_CONTENT = 2;
    int AR_MATCH_PARENT = 3;
    int AR_16_9_FIT_PARENT = 4;
    int AR_4_3_FIT_PARENT = 5;

    View getView();

    boolean requiresExactSize();

    void setVideoSize(int videoWidth, int videoHeight);

    void setVideoSampleAspectRatio(int videoSarNum, int videoSarDen);

    void setVideoRotation(int degree);

    void setAspectRatio(int aspectRatio);

    void addRenderCallback(RenderCallback callback);

    void removeRenderCallback(RenderCallback callback);

    /**
     * Passed to every RenderCallback so a listener can reach the view and point a player at its
     * surface.
     */
    interface SurfaceHolderHandle {
        RenderView getRenderView();

        void bindPlayer(IMediaPlayer mp);
    }

    /**
     * Listeners may be added before or after the surface exists; the implementations replay the
     * creation to late listeners.
     */
    interface RenderCallback {
        void onSurfaceCreated(SurfaceHolderHandle holder, int width, int height);

        void onSurfaceChanged(SurfaceHolderHandle holder, int format, int width, int height);

        void onSurfaceDestroyed(SurfaceHolderHandle holder);
    }

    /** Width and height a render view takes inside the measure specs for the video and mode. */
    static int[] measure(int widthSpec, int heightSpec, int videoWidth, int videoHeight, int sarNum, int sarDen, int rotation, int aspectRatio) {
        // Quarter-turn rotations swap the sides first, so a 1920x1080 video turned 90 degrees is
        // measured as 1080x1920.
        if (rotation == 90 || rotation == 270) {
            int swap = videoWidth;
            videoWidth = videoHeight;
            videoHeight = swap;
        }
        int width = View.getDefaultSize(videoWidth, widthSpec);
        int height = View.getDefaultSize(videoHeight, heightSpec);
        // With no known video size, or in AR_MATCH_PARENT, the default sizes from the specs are
        // kept as they are.
        if (aspectRatio == AR_MATCH_PARENT || videoWidth <= 0 || videoHeight <= 0) return new int[]{width, height};
        int specWidth = View.MeasureSpec.getSize(widthSpec);
        int specHeight = View.MeasureSpec.getSize(heightSpec);
        float displayAspect = (float) videoWidth / videoHeight;
        // The sample aspect ratio stretches the pixel ratio. For example, 720x576 at 16:15 gives
        // 1.25 * 16 / 15 = 1.333.
        if (sarNum > 0 && sarDen > 0) displayAspect = displayAspect * sarNum / sarDen;
        // The fixed 16:9 and 4:3 modes override the video's own ratio, the sample ratio included.
        if (aspectRatio == AR_16_9_FIT_PARENT) displayAspect = 16f / 9f;
        if (aspectRatio == AR_4_3_FIT_PARENT) displayAspect = 4f / 3f;
        if (aspectRatio == AR_ASPECT_WRAP_CONTENT) {
            // Wrap mode caps the box at the video's own size, so the video is never scaled up.
            specWidth = Math.min(videoWidth, specWidth);
            specHeight = Math.min(videoHeight, specHeight);
        }
        // Wider means the video is flatter than the box. A zero spec height counts as wider, so
        // the ratio is never taken over zero.
        boolean wider = specHeight == 0 || displayAspect > (float) specWidth / specHeight;
        // Fill picks the other side from fit. For a 1920x1080 video in a 1080x1920 box: fit gives
        // width 1080 and height (int)(1080 / 1.777) = 607, while fill gives height 1920 and width
        // 3413, overflowing the box.
        if (aspectRatio == AR_ASPECT_FILL_PARENT ? !wider : wider) {
            width = specWidth;
            height = (int) (specWidth / displayAspect);
        } else {
            height = specHeight;
            width = (int) (specHeight * displayAspect);
        }
        return new int[]{width, height};
    }
}
