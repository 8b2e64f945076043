package app.transcode;

import com.bumptech.glide.load.Options;

import com.bumptech.glide.load.engine.Resource;

/**
 * Transcodes a resource of one type into a resource of another type.
 *
 * @param <Z> The type of the resource that will be transcoded.
 * @param <R> The type of the resource to transcode this resource into.
 */
public interface ResourceTranscoder<Z, R> {
    /**
     * Transcodes the given resource from one type to another.
     *
     * @param toTranscode The resource to transcode.
     * @param options     The set of options to apply during the transcode.
     */
    Resource<R> transcode(Resource<Z> toTranscode, Options options);
}
