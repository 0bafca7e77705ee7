package net.zalrotix.error;

import java.util.Optional;
import java.util.function.Supplier;

/**
 * The value of a call, or the exception of the expected type that it threw instead.
 */
public record Result<T, E extends RuntimeException>(T value, E error) {
  /**
   * Only an exception of type becomes the error; any other propagates.
   */
  public static <T, E extends RuntimeException> Result<T, E> tryGet(Class<E> type, Supplier<T> get) {
    try {
      return new Result<>(get.get(), null);
    } catch (RuntimeException e) {
      if (!type.isInstance(e)) throw e;
      return new Result<>(null, type.cast(e));
    }
  }

  public Optional<T> ok() {
    return Optional.ofNullable(value);
  }
}
