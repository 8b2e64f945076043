/*
 * A Key that maps a Resource to a new one for a target width and height.
 */
package app.codec;

import android.content.Context;

import com.bumptech.glide.load.engine.Resource;

public interface Transformation<T> extends Key {
    Resource<T> transform(Context context, Resource<T> resource, int width, int height);

}
