/*
 * Shows decoded video through a TextureView and hands the player a Surface built on the view's own
 * SurfaceTexture. The view is its own SurfaceTextureListener: it keeps the texture and its size
 * when the system makes one available, and forwards each create, resize and destroy event to every
 * registered RenderCallback. Players reach the surface only through the shared
 * SurfaceHolderHandle, whose bindPlayer wraps whatever texture is current at that moment. Video
 * size, sample aspect ratio, rotation and aspect mode are only stored by their setters and take
 * effect at the next measure, which is why each setter requests a layout.
 */
package com.velbevel.devplayer.player.myplayer.widget.media;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;

import java.util.concurrent.CopyOnWriteArrayList;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/** RenderView on a TextureView: the player draws on a Surface made from the view's texture. */
public class TextureRenderView extends TextureView implements RenderView, TextureView.SurfaceTextureListener {
    /**
     * A copy-on-write list lets a callback add or remove itself while an event loop below is
     * iterating, without a ConcurrentModificationException.
     */
    private final CopyOnWriteArrayList<RenderCallback> callbacks = new CopyOnWriteArrayList<>();
    /**
     * Inputs to RenderView.measure; they stay at zero until the player reports them.
     */
    private int videoWidth, videoHeight, sarNum, sarDen, rotation, aspectRatio;
    /**
     * Null before onSurfaceTextureAvailable and again after onSurfaceTextureDestroyed; both
     * addRenderCallback and bindPlayer test it.
     */
    private SurfaceTexture texture;
    /**
     * Last size the texture listener reported, replayed to callbacks that register late.
     */
    private int width, height;

    /**
     * One handle is shared by every callback, so all of them bind players to the same texture.
     */
    private final SurfaceHolderHandle handle = new SurfaceHolderHandle() {
        @Override
        public RenderView getRenderView() {
            return TextureRenderView.this;
        }

        @Override
        public void bindPlayer(IMediaPlayer mp) {
            // A fresh Surface is made on each bind; when no texture exists, null is passed to the
            // player instead.
            if (mp != null) mp.setSurface(texture == null ? null : new Surface(texture));
        }
    };

    public TextureRenderView(Context context) {
        super(context);
        // Registering before any texture exists makes sure the first onSurfaceTextureAvailable
        // reaches this class.
        setSurfaceTextureListener(this);
    }

    public SurfaceHolderHandle getSurfaceHolder() {
        return handle;
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public boolean requiresExactSize() {
        return false;
    }

    @Override
    public void setVideoSize(int videoWidth, int videoHeight) {
        this.videoWidth = videoWidth;
        this.videoHeight = videoHeight;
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
        // The view itself is turned, so onMeasure has to swap the parent's specs for 90 and 270.
        setRotation(degree);
        requestLayout();
    }

    @Override
    public void setAspectRatio(int aspectRatio) {
        this.aspectRatio = aspectRatio;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The view itself is turned by setRotation: at 90 or 270 degrees it is sized to the
        // unturned video inside the parent's turned bounds.
        boolean turned = rotation == 90 || rotation == 270;
        // Example: at rotation 90 with a 1920 wide and 1080 high parent, measure is given 1080 as
        // width and 1920 as height, so the view is laid out portrait and the turn makes it fill
        // the landscape box.
        int[] size = RenderView.measure(turned ? heightMeasureSpec : widthMeasureSpec, turned ? widthMeasureSpec : heightMeasureSpec,
                videoWidth, videoHeight, sarNum, sarDen, 0, aspectRatio);
        setMeasuredDimension(size[0], size[1]);
    }

    @Override
    public void addRenderCallback(RenderCallback callback) {
        callbacks.add(callback);
        // A callback added after the texture exists gets the creation event at once, with the
        // stored size, instead of waiting for one that already happened.
        if (texture != null) callback.onSurfaceCreated(handle, width, height);
    }

    @Override
    public void removeRenderCallback(RenderCallback callback) {
        callbacks.remove(callback);
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        texture = surface;
        this.width = width;
        this.height = height;
        for (RenderCallback callback : callbacks) callback.onSurfaceCreated(handle, width, height);
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        this.width = width;
        this.height = height;
        for (RenderCallback callback : callbacks) callback.onSurfaceChanged(handle, 0, width, height);
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        for (RenderCallback callback : callbacks) callback.onSurfaceDestroyed(handle);
        // Cleared only after the callbacks ran, so they can still use the handle while tearing
        // down; later binds then pass null.
        texture = null;
        // Returning true tells TextureView the SurfaceTexture may be released now, so nothing may
        // render into it afterwards.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }
}
