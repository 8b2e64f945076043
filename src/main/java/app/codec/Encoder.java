package app.codec;

import com.bumptech.glide.load.Options;
import java.io.File;

/**
 * Writes data to a File.
 *
 * @param <T> The type of the data to write.
 */
public interface Encoder<T> {
    /**
     * @param data    The data to write.
     * @param file    The File to write the data to.
     * @param options The options to apply when encoding.
     */
    boolean encode(T data, File file, Options options);
}
