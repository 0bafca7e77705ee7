package net.zalrotix.parser.expression;

import net.zalrotix.d3.operation.Operator;
import net.zalrotix.parser.util.FilePointer;

/**
 * Quoted text, where a backslash takes the next char as it is, or bare text up to the next
 * operator, bracket, ',', quote or line end, trimmed.
 */
public class TextPiece extends ExpressionPiece {
  private final StringBuilder text = new StringBuilder();
  private char quote;
  private boolean escaped;

  public TextPiece(FilePointer ptr) {
    super(ptr);
  }

  @Override
  public PieceResult read(char c, FilePointer ptr) {
    if (quote == 0 && text.isEmpty() && (c == '\'' || c == '"')) quote = c;
    else if (quote != 0) {
      if (!escaped && c == quote) return PieceResult.TAKE;
      escaped = !escaped && c == '\\';
      if (!escaped) text.append(c);
    } else if (Operator.check(c) || "()[],'\"\n".indexOf(c) >= 0) return PieceResult.LEAVE;
    else text.append(c);
    return PieceResult.CONTINUE;
  }

  public boolean quoted() {
    return quote != 0;
  }

  @Override
  public String toString() {
    return quoted() ? text.toString() : text.toString().trim();
  }
}
