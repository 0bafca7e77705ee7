package net.zalrotix.d3.operation;

import net.zalrotix.parser.expression.ExpressionPiece;
import net.zalrotix.parser.util.FilePointer;

/**
 * A value solved in an expression; prints as it.
 */
public class ValueSentence extends ExpressionPiece {
  private final String value;

  public ValueSentence(FilePointer ptr, String value) {
    super(ptr);
    this.value = value;
  }

  @Override
  public String toString() {
    return value;
  }
}
