package net.zalrotix.parser.util;

import java.util.function.Supplier;

/**
 * Text that can't be read; the message starts with where, as "line:column: ...".
 */
public class ParserException extends RuntimeException {
  public ParserException(FilePointer ptr, String message) {
    super(ptr + ": " + message);
  }

  /**
   * The pointer is only asked for when the check fails.
   */
  public static void ASSERT(boolean ok, Supplier<FilePointer> ptr, String message) {
    if (!ok) throw new ParserException(ptr.get(), message);
  }
}
