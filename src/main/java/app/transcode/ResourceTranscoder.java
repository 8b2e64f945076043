package app.transcode;

import app.codec.h_2;

import m2.v;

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
    v<R> transcode(v<Z> toTranscode, h_2 options);
}
