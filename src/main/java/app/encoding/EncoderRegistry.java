package app.encoding;

import com.google.firebase.encoders.ObjectEncoder;
import com.google.firebase.encoders.ValueEncoder;

import androidx.annotation.NonNull;

/**
 * Keeps track of known encoders, registered by the type they encode.
 */
public interface EncoderRegistry<T extends EncoderRegistry<T>> {

  /**
   * Returns the registry's own type T, so registrations can be chained.
   */
  @NonNull
  <U> T registerObjectEncoder(@NonNull Class<U> type, @NonNull ObjectEncoder<? super U> encoder);

  @NonNull
  <U> T registerValueEncoder(@NonNull Class<U> type, @NonNull ValueEncoder<? super U> encoder);
}
