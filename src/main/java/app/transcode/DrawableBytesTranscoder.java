/*
 * Converts a Drawable resource to bytes by picking one of two delegate transcoders from the
 * drawable's runtime type. A BitmapDrawable is rewrapped as a BitmapResource first, and a
 * GifDrawable resource is passed on unchanged.
 */
package app.transcode;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.load.Options;

import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.resource.gif.GifDrawable;

public final class DrawableBytesTranscoder implements ResourceTranscoder<Drawable, byte[]> {
    /**
     * The three fields are typed Object and cast only inside transcode, so a value of the wrong
     * type fails there with ClassCastException, not in the constructor.
     */
    public final Object bitmapPool;
    public final Object bitmapTranscoder;
    public final Object gifTranscoder;

    public DrawableBytesTranscoder(
            Object bitmapPool,
            Object bitmapTranscoder,
            Object gifTranscoder) {
        this.bitmapPool = bitmapPool;
        this.bitmapTranscoder = bitmapTranscoder;
        this.gifTranscoder = gifTranscoder;
    }

    @Override
    public Resource<byte[]> transcode(Resource<Drawable> toTranscode, Options options) {
        Drawable drawable = toTranscode.get();
        if (drawable instanceof BitmapDrawable) {
            // A new BitmapResource is built around the drawable's bitmap with bitmapPool, and the
            // original Drawable resource is not handed to the delegate.
            return ((ResourceTranscoder) this.bitmapTranscoder).transcode(com.bumptech.glide.load.resource.bitmap.BitmapResource.obtain(((BitmapDrawable) drawable).getBitmap(), (com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool) this.bitmapPool), options);
        } else if (drawable instanceof GifDrawable) {
            return ((ResourceTranscoder) this.gifTranscoder).transcode(toTranscode, options);
        } else {
            // Any other Drawable type yields null, so callers have to handle a null result.
            return null;
        }
    }
}
