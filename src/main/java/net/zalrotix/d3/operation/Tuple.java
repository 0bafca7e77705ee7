package net.zalrotix.d3.operation;

import java.util.List;

import net.zalrotix.parser.expression.ExpressionPiece;
import net.zalrotix.parser.expression.GroupPiece;
import net.zalrotix.parser.util.FilePointer;

/**
 * Group of expression pieces, kept as its own type apart from Index.
 */
public class Tuple extends GroupPiece {
  public Tuple(FilePointer ptr, List<ExpressionPiece> content) {
    super(ptr, content);
  }
}
