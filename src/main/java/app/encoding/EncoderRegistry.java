package app.encoding;

import com.google.firebase.encoders.d_2;
import com.google.firebase.encoders.f_2;

import h.n0_2;

/**
 * Keeps track of known encoders, registered by the type they encode.
 */
public interface EncoderRegistry<T extends EncoderRegistry<T>> {

  /**
   * Returns the registry's own type T, so registrations can be chained.
   */
  @n0_2
  <U> T registerObjectEncoder(@n0_2 Class<U> type, @n0_2 f_2<? super U> encoder);

  @n0_2
  <U> T registerValueEncoder(@n0_2 Class<U> type, @n0_2 d_2<? super U> encoder);
}
