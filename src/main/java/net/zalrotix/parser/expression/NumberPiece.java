package net.zalrotix.parser.expression;

import net.zalrotix.error.Result;
import net.zalrotix.parser.util.FilePointer;

/**
 * A number as written: starts at a digit and reads letters, digits and '.', so "0x1F" stays whole.
 */
public class NumberPiece extends ExpressionPiece {
  private final StringBuilder text = new StringBuilder();

  public NumberPiece(FilePointer ptr) {
    super(ptr);
  }

  @Override
  public PieceResult read(char c, FilePointer ptr) {
    if (!Character.isLetterOrDigit(c) && c != '.') return PieceResult.LEAVE;
    text.append(c);
    return PieceResult.CONTINUE;
  }

  @Override
  public String toString() {
    return text.toString();
  }

  /**
   * Null where the text, or a null, is no number.
   */
  public static Double tryNumber(String s) {
    return s == null ? null : Result.tryGet(NumberFormatException.class, () -> Double.valueOf(s))
        .ok().orElse(null);
  }

  /**
   * "true" in any letter case, as StorageValue.findBoolean reads it.
   */
  public static boolean tryBoolean(String s) {
    return "true".equalsIgnoreCase(s);
  }
}
