package app.functional;

import androidx.annotation.Nullable;

/**
 * A binary function, i.e. a function that takes two arguments and produces a result.
 */
public interface Combiner<TInput, TResult> {

  /**
   * Applies this function to the given arguments.
   *
   * @param input the input argument
   * @param result the result for combining
   * @return the result of the function
   */
  @Nullable
  TInput combine(TInput input, TResult result);
}
