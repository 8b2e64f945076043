/*
 * Turns a Bitmap resource into a byte[] resource by compressing the bitmap as JPEG at the fixed
 * quality of 100 into an in-memory stream.
 */
package app.transcode;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

import com.bumptech.glide.load.Options;

import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.resource.bytes.BytesResource;

public class BitmapBytesTranscoder implements ResourceTranscoder<Bitmap, byte[]> {
    public final Bitmap.CompressFormat compressFormat = Bitmap.CompressFormat.JPEG;
    public final int quality = 100;

    @Override
    public Resource<byte[]> transcode(
            Resource<Bitmap> toTranscode, Options options) {
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        toTranscode.get().compress(compressFormat, quality, os);
        // Recycling comes only after compress has written every byte into os, and the returned
        // BytesResource holds the array from toByteArray rather than the bitmap.
        toTranscode.recycle();
        return new BytesResource(os.toByteArray());
    }
}
