/*
 * Supplies the list of container extractors tried on a media stream, in a fixed order, adding a
 * FLAC extractor at the end only when its class can be loaded. The FLAC constructor is looked up
 * once by reflection in the static block and shared by every later call. Each call to
 * createExtractors builds fresh instances, so separate calls never share extractor objects.
 */
package app.extractor;

import com.google.android.exoplayer2.extractor.Extractor;
import com.google.android.exoplayer2.extractor.ExtractorsFactory;
import com.google.android.exoplayer2.extractor.amr.AmrExtractor;
import com.google.android.exoplayer2.extractor.flv.FlvExtractor;
import com.google.android.exoplayer2.extractor.mkv.MatroskaExtractor;
import com.google.android.exoplayer2.extractor.mp3.Mp3Extractor;
import com.google.android.exoplayer2.extractor.mp4.FragmentedMp4Extractor;
import com.google.android.exoplayer2.extractor.mp4.Mp4Extractor;
import com.google.android.exoplayer2.extractor.ogg.OggExtractor;
import com.google.android.exoplayer2.extractor.ts.Ac3Extractor;
import com.google.android.exoplayer2.extractor.ts.AdtsExtractor;
import com.google.android.exoplayer2.extractor.ts.DefaultTsPayloadReaderFactory;
import com.google.android.exoplayer2.extractor.wav.WavExtractor;
import com.google.android.exoplayer2.util.TimestampAdjuster;

import java.lang.reflect.Constructor;
import java.util.Collections;

import com.google.android.exoplayer2.extractor.ts.PsExtractor;
import com.google.android.exoplayer2.extractor.ts.TsExtractor;

public final class FlacExtractorsFactory implements ExtractorsFactory {
    /**
     * Null when the FLAC extractor class is absent, and createExtractors checks it to size the
     * array.
     */
    public static final Constructor<? extends Extractor> flacConstructor;

    static {
        Constructor<? extends Extractor> constructor = null;
        try {
            // Keeps the ClassNotFoundException handler reachable
            if (false) {
                throw (ClassNotFoundException) null;
            }
            // Forces initialization of the FLAC extractor class
            Class<?> m = Class.forName("com.google.android.exoplayer2.ext.flac.FlacExtractor");
            constructor = m.asSubclass(Extractor.class).getConstructor();
        } catch (ClassNotFoundException e2) {
        } catch (Exception exception) {
            throw new RuntimeException("Error instantiating FLAC extension", exception);
        }
        flacConstructor = constructor;
    }

    @Override
    public synchronized Extractor[] createExtractors() {
        // Twelve built-in extractors, plus a thirteenth slot when the FLAC constructor was found.
        int i = flacConstructor == null ? 12 : 13;
        Extractor[] extractors = new Extractor[i];
        extractors[0] = new MatroskaExtractor(0);
        extractors[1] = new FragmentedMp4Extractor(0, null, null, Collections.emptyList());
        extractors[2] = new Mp4Extractor(0);
        extractors[3] = new Mp3Extractor(0, -9223372036854775807L);
        extractors[4] = new AdtsExtractor(0);
        extractors[5] = new Ac3Extractor();
        extractors[6] = new TsExtractor(1, new TimestampAdjuster(0L), new DefaultTsPayloadReaderFactory(0));
        extractors[7] = new FlvExtractor();
        extractors[8] = new OggExtractor();
        extractors[9] = new PsExtractor();
        extractors[10] = new WavExtractor();
        extractors[11] = new AmrExtractor(0);
        if (flacConstructor != null) {
            try {
                // The constructor was already found at class load, so a failure here is reported
                // as IllegalStateException.
                extractors[12] = (Extractor) flacConstructor.newInstance();
            } catch (Exception e) {
                throw new IllegalStateException("Unexpected error creating FLAC extractor", e);
            }
        }
        return extractors;
    }
}
