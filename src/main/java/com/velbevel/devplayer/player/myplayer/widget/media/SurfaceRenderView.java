/*
 * Puts the RenderView contract on a SurfaceView and forwards SurfaceHolder events to registered
 * RenderCallbacks through one shared handle. The last surface format and size are kept, together
 * with whether a surface exists. A listener added later is therefore sent a created event and then
 * a changed event at once. The holder's buffer is fixed to the video size and the view is measured
 * by RenderView.measure, so exact sizing is reported as required.
 */
package com.velbevel.devplayer.player.myplayer.widget.media;

import android.content.Context;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import java.util.concurrent.CopyOnWriteArrayList;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/** RenderView on a SurfaceView: the player draws through the view's SurfaceHolder. */
public class SurfaceRenderView extends SurfaceView implements RenderView, SurfaceHolder.Callback {
    /**
     * A copy-on-write list lets a callback add or remove listeners during dispatch without
     * breaking the loop.
     */
    private final CopyOnWriteArrayList<RenderCallback> callbacks = new CopyOnWriteArrayList<>();
    private int videoWidth, videoHeight, sarNum, sarDen, rotation, aspectRatio;
    private boolean created;
    private int format, width, height;

    private final SurfaceHolderHandle handle = new SurfaceHolderHandle() {
        @Override
        public RenderView getRenderView() {
            return SurfaceRenderView.this;
        }

        @Override
        public void bindPlayer(IMediaPlayer mp) {
            // Binds the player to the view's holder, not to a Surface; a null player is ignored.
            if (mp != null) mp.setDisplay(getHolder());
        }
    };

    public SurfaceRenderView(Context context) {
        super(context);
        getHolder().addCallback(this);
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public boolean requiresExactSize() {
        return true;
    }

    @Override
    public void setVideoSize(int videoWidth, int videoHeight) {
        this.videoWidth = videoWidth;
        this.videoHeight = videoHeight;
        // The buffer is fixed only for a positive size, so a 0x0 report leaves the previous buffer
        // size in place.
        if (videoWidth > 0 && videoHeight > 0) getHolder().setFixedSize(videoWidth, videoHeight);
        requestLayout();
    }

    @Override
    public void setVideoSampleAspectRatio(int videoSarNum, int videoSarDen) {
        sarNum = videoSarNum;
        sarDen = videoSarDen;
        requestLayout();
    }

    @Override
    public void setVideoRotation(int degree) {
        rotation = degree;
        requestLayout();
    }

    @Override
    public void setAspectRatio(int aspectRatio) {
        this.aspectRatio = aspectRatio;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int[] size = RenderView.measure(widthMeasureSpec, heightMeasureSpec, videoWidth, videoHeight, sarNum, sarDen, rotation, aspectRatio);
        setMeasuredDimension(size[0], size[1]);
    }

    @Override
    public void addRenderCallback(RenderCallback callback) {
        callbacks.add(callback);
        // Replays to a late listener with the last values seen in surfaceChanged. Before any
        // change event arrives, those values are still zero.
        if (created) {
            callback.onSurfaceCreated(handle, width, height);
            callback.onSurfaceChanged(handle, format, width, height);
        }
    }

    @Override
    public void removeRenderCallback(RenderCallback callback) {
        callbacks.remove(callback);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        created = true;
        // The size is not known yet at this point, so zeros go out; the real size follows in
        // surfaceChanged.
        for (RenderCallback callback : callbacks) callback.onSurfaceCreated(handle, 0, 0);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        this.format = format;
        this.width = width;
        this.height = height;
        for (RenderCallback callback : callbacks) callback.onSurfaceChanged(handle, format, width, height);
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Only the flag is cleared. The stored format and size stay, and a later created event
        // replaces them.
        created = false;
        for (RenderCallback callback : callbacks) callback.onSurfaceDestroyed(handle);
    }
}
