package app.transcode;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

import app.codec.h_2;

import m2.v;
import u2.b_2;

public class BitmapBytesTranscoder implements ResourceTranscoder<Bitmap, byte[]> {
    public final Bitmap.CompressFormat compressFormat = Bitmap.CompressFormat.JPEG;
    public final int quality = 100;

    @Override
    public v<byte[]> transcode(
            v<Bitmap> toTranscode, h_2 options) {
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        toTranscode.get().compress(compressFormat, quality, os);
        // The source is compressed at JPEG quality 100 and then released, so callers must not use
        // it after this returns.
        toTranscode.c();
        return new b_2(os.toByteArray());
    }
}
