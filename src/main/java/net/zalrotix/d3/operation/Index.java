/*
 * Groups a list of expression pieces under one file position as a GroupPiece; it adds nothing to
 * its parent class.
 */
package net.zalrotix.d3.operation;

import java.util.List;

import net.zalrotix.parser.expression.ExpressionPiece;
import net.zalrotix.parser.expression.GroupPiece;
import net.zalrotix.parser.util.FilePointer;

public class Index extends GroupPiece {
  public Index(FilePointer ptr, List<ExpressionPiece> content) {
    super(ptr, content);
  }
}
