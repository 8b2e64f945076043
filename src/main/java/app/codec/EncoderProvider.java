package app.codec;

import app.resource.Resource;

public interface EncoderProvider<T> extends Encoder<Resource<T>> {
 /**
  * Chooses the stream encoder to use for the given options.
  */
 StreamEncoder getEncoder(Options options);
}
