package app.encoding;

import androidx.annotation.NonNull;

/** Given a registry of known encoders, adds the knowledge of how to encode a set of types. */
public interface EncoderConfigurator {

  /** Adds encoders to the given registry. */
  void configure(@NonNull EncoderRegistry<?> registry);
}
