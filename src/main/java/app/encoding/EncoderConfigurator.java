package app.encoding;

import h.n0_2;

/** Given a registry of known encoders, adds the knowledge of how to encode a set of types. */
public interface EncoderConfigurator {

  /** Adds encoders to the given registry. */
  void configure(@n0_2 EncoderRegistry<?> registry);
}
