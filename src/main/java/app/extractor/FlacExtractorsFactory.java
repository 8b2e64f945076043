package app.extractor;

import g7.w_2;

import java.lang.reflect.Constructor;
import java.util.Collections;

import y5.s_2;
import y5.z_2;

public final class FlacExtractorsFactory implements ExtractorsFactory {
    public static final Constructor<? extends Extractor> flacConstructor;

    static {
        Constructor<? extends Extractor> constructor = null;
        try {
            // Keeps the ClassNotFoundException handler reachable
            if (false) {
                throw (ClassNotFoundException) null;
            }
            // Forces initialization of the FLAC extractor class
            byte[] m = com.google.android.exoplayer2.ext.flac.c_2.m;
            constructor = com.google.android.exoplayer2.ext.flac.c_2.class.asSubclass(Extractor.class).getConstructor();
        } catch (ClassNotFoundException e2) {
        } catch (Exception exception) {
            throw new RuntimeException("Error instantiating FLAC extension", exception);
        }
        flacConstructor = constructor;
    }

    @Override
    public synchronized Extractor[] createExtractors() {
        // Twelve built-in extractors, plus one slot when the FLAC extension is available.
        int i = flacConstructor == null ? 12 : 13;
        Extractor[] extractors = new Extractor[i];
        extractors[0] = new t5.d(0);
        extractors[1] = new v5.d(0, null, null, null, Collections.emptyList());
        extractors[2] = new v5.f_2(0);
        extractors[3] = new u5.c_2(0, -9223372036854775807L);
        extractors[4] = new y5.c_2(0L, 0);
        extractors[5] = new y5.a_2();
        extractors[6] = new z_2(1, new w_2(0L), new y5.e_2(0));
        extractors[7] = new s5.b_2();
        extractors[8] = new w5.c_2();
        extractors[9] = new s_2();
        extractors[10] = new z5.a_2();
        extractors[11] = new r5.a_2(0);
        if (flacConstructor != null) {
            try {
                // A FLAC extractor that fails to construct is reported as an IllegalStateException
                // instead of being skipped.
                extractors[12] = (Extractor) flacConstructor.newInstance();
            } catch (Exception e) {
                throw new IllegalStateException("Unexpected error creating FLAC extractor", e);
            }
        }
        return extractors;
    }
}
