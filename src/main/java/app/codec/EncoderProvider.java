/*
 * Encodes a whole Resource to a file and reports which EncodeStrategy applies for the given
 * options.
 */
package app.codec;

import com.bumptech.glide.load.EncodeStrategy;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.engine.Resource;

public interface EncoderProvider<T> extends Encoder<Resource<T>> {
 EncodeStrategy getEncoder(Options options);
}
