package app.transcode;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import app.codec.h_2;

import m2.v;
import x2.c_2;

public final class DrawableBytesTranscoder implements ResourceTranscoder<Drawable, byte[]> {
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
    public v<byte[]> transcode(v<Drawable> toTranscode, h_2 options) {
        Drawable drawable = toTranscode.get();
        if (drawable instanceof BitmapDrawable) {
            // The bitmap is wrapped through t2.d.d with the pool; the Object fields are cast here,
            // so a wrong type fails only now.
            return ((ResourceTranscoder) this.bitmapTranscoder).transcode(t2.d.d(((BitmapDrawable) drawable).getBitmap(), (n2.d) this.bitmapPool), options);
        } else if (drawable instanceof c_2) {
            // c_2 drawables go to the gif transcoder unchanged.
            return ((ResourceTranscoder) this.gifTranscoder).transcode(toTranscode, options);
        } else {
            // Any other drawable type yields null, so callers must handle a missing result.
            return null;
        }
    }
}
