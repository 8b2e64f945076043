/*
 * Identity transcoder that returns the given resource unchanged; UNIT_TRANSCODER is one shared
 * instance of it.
 */
package app.transcode;

import com.bumptech.glide.load.Options;

import com.bumptech.glide.load.engine.Resource;

public class UnitTranscoder<Z> implements ResourceTranscoder<Z, Z> {
    public static final UnitTranscoder<?> UNIT_TRANSCODER = new UnitTranscoder<>();

    @Override
    public Resource<Z> transcode(
            Resource<Z> toTranscode, Options options) {
        return toTranscode;
    }
}
