package app.transcode;

import app.codec.h_2;

import m2.v;

public class UnitTranscoder<Z> implements ResourceTranscoder<Z, Z> {
    public static final UnitTranscoder<?> UNIT_TRANSCODER = new UnitTranscoder<>();

    @Override
    public v<Z> transcode(
            v<Z> toTranscode, h_2 options) {
        // Returns the same resource object; nothing is copied or released.
        return toTranscode;
    }
}
