/*
 * Holds transcoder entries keyed by a source class and a target class. It answers which target
 * classes a given data class can be transcoded to, either directly or through any registered
 * entry.
 */
package app.transcode;

import java.util.ArrayList;
import java.util.List;

public class ResourceTranscoderRegistry {
    public final List<TranscoderEntry<?, ?>> transcoderEntries = new ArrayList<>();

    public static final class TranscoderEntry<Z, R> {

        public final Class<Z> dataClass;
        public final Class<R> resourceClass;
        public final ResourceTranscoder<Z, R> transcoder;

        public TranscoderEntry(
                Class<Z> dataClass, Class<R> resourceClass,
                ResourceTranscoder<Z, R> transcoder) {
            this.dataClass = dataClass;
            this.resourceClass = resourceClass;
            this.transcoder = transcoder;
        }

        /**
         * The requested data class must be the entry's data class or a subclass, and the requested
         * resource class must be the entry's or a superclass; an entry for Drawable to byte[]
         * matches a request for BitmapDrawable to byte[].
         */
        public boolean matches(Class<?> dataClass, Class<?> resourceClass) {
            return this.dataClass.isAssignableFrom(dataClass) && resourceClass.isAssignableFrom(this.resourceClass);
        }
    }

    public synchronized <Z, R> List<Class<R>> getTranscodeClasses(
            Class<Z> dataClass, Class<R> resourceClass) {
        List<Class<R>> result = new ArrayList<>();
        // When no conversion is needed, for example Bitmap requested as Object, the result is just
        // [Object] and the entries are not consulted.
        if (resourceClass.isAssignableFrom(dataClass)) {
            // Short circuit for when no conversion is necessary.
            result.add(resourceClass);
            return result;
        }

        for (TranscoderEntry<?, ?> entry : transcoderEntries) {
            if (entry.matches(dataClass, resourceClass)) {
                // resourceClass is added once for each matching entry, so two matches give a list
                // that holds it twice, and no match gives an empty list.
                result.add(resourceClass);
            }
        }
        return result;
    }
}
